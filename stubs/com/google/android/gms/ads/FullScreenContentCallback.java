// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (plain): the events of a
// full-screen ad. No full-screen ad is ever shown here, so none is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
