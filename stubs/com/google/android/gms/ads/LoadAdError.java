package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's LoadAdError, which is not served.
 */
public class LoadAdError extends AdError {
    /**
     * This stub takes a message only, unlike the SDK constructor.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
