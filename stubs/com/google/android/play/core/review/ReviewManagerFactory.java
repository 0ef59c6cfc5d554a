// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (plain).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    /**
     * The context is ignored in this stub; the library's manager uses it to reach Google Play.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
