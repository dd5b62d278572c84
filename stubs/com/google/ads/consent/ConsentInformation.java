package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's ConsentInformation, which is not served: the consent it keeps
 * lives in the private preferences file "consent_information".
 */
public class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // This stub returns a new object on each call, unlike the SDK, which returns one shared
        // instance.
        return new ConsentInformation(context);
    }

    public void reset() {
        preferences.edit().clear().commit();
    }
}
