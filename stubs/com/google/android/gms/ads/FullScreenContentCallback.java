package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's FullScreenContentCallback, which is not served.
 */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
