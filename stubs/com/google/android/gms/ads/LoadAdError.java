// Stand-in for com.google.android.gms.ads.LoadAdError (plain): why an ad did not load. Every
// load here ends with no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
