/*
 * Singleton around one Google Mobile Ads interstitial, kept in static fields. loadAd builds a
 * request, asking for non-personalized ads when the EU consent preference is set or missing, and
 * stores the loaded ad with a full-screen callback attached. showAd shows the ad only if one is
 * loaded. Once shown, the ad is cleared. On dismissal the next ad is loaded for the activity given
 * to setActivity, so that reload happens only after setActivity has been called.
 */
package app.support;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bratedex.app.chinesesphrases.R;

public class InterstitialAdManager
{
    static InterstitialAd interstitialAd;
    static AdRequest adRequest;
    static Activity activity;

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public void setActivity(Activity activity)
    {
        try {
            // Writes the static field through the instance, so the last activity set is shared by
            // every caller.
            this.activity = activity;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd(Activity activity) {
        try {
            // The default of true means a device with no stored consent result gets
            // non-personalized ads.
            boolean isEuSynced = PreferenceHelper.getBoolean(activity, "PREF_CONSENT_IS_EU", true);

            Bundle extras = new Bundle();

            // Request non-personalized ads for EU users
            if(isEuSynced) {
                extras.putString("npa", "1");
            }

            adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

            // The ad unit id comes from a string resource, and the result arrives later on one of
            // the callbacks.
            InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TN", loadAdError.getMessage());
                        // Clearing the ad makes showAd log that none is ready.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        handleLoaded(loadedAd);
                    }

                    public void handleLoaded(InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        interstitialAd.setFullScreenContentCallback(callback);
                        Log.i("TN", "onAdLoaded");
                    }
                });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    FullScreenContentCallback callback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            Log.d("TN", "The ad failed to show.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content was shown.
            Log.d("TAG", "The ad was shown.");
            // An interstitial can be shown only once, so the reference is dropped as soon as the
            // ad appears.
            interstitialAd = null;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content was dismissed; preloads the next ad.
            Log.d("TN", "The ad was dismissed.");
            try {
                if (activity != null)
                    loadAd(activity);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    public boolean showAd(Activity activity)
    {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Returns true whether or not an ad was shown.
        return true;
    }
}
