package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdError, which is not served.
 */
public class AdError {
    private final String message;

    /**
     * This stub takes a message only, unlike the SDK constructor, which also takes a code and a
     * domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
