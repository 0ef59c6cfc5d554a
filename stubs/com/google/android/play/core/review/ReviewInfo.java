// Stand-in for com.google.android.play.core.review.ReviewInfo (plain): the go-ahead to launch a
// review flow.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
