package app.support;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.bratedex.app.chinesesphrases.R;

public class InterstitialAdManager
{
    /**
     * These fields are static and so shared by every caller, while callback belongs to the single
     * instance.
     */
    static L0.a_2 interstitialAd;
    static y0.g_2 adRequest;
    static Activity activity;

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    /**
     * The activity is stored in the static field and used later to preload the next ad after one
     * is dismissed. If it is never set, no preload happens.
     */
    public void setActivity(Activity activity)
    {
        try {
            this.activity = activity;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd(Activity activity) {
        try {
            // A missing consent preference counts as EU, so by default the request asks for
            // non-personalized ads.
            boolean isEuSynced = PreferenceHelper.getBoolean2(activity, "PREF_CONSENT_IS_EU", true);

            Bundle extras = new Bundle();

            // Request non-personalized ads for EU users
            if(isEuSynced) {
                extras.putString("npa", "1");
            }

            adRequest = new y0.g_2.a_2()
                .b(AdMobAdapter.class, extras)
                .g();

            L0.a_2.b(activity, activity.getString(R.string.admob_interstitial), adRequest,
                new L0.b_2() {
                    @Override
                    public void a(y0.l_2 loadAdError) {
                        Log.i("TN", loadAdError.c());
                        // A failed load leaves no ad to show, so showAd only logs until another
                        // load succeeds.
                        interstitialAd = null;
                    }

                    @Override
                    public void b(L0.a_2 interstitialAd1) {
                        handleLoaded(interstitialAd1);
                    }

                    public void handleLoaded(L0.a_2 interstitialAd1) {
                        interstitialAd = interstitialAd1;
                        // The callback is attached before the ad can be shown, so the shown and
                        // dismissed handlers run for every loaded ad.
                        interstitialAd.c(callback);
                        Log.i("TN", "onAdLoaded");
                    }
                });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    y0.k_2 callback = new y0.k_2() {
        @Override
        public void c(y0.b_2 adError) {
            // Called when fullscreen content failed to show.
            Log.d("TN", "The ad failed to show.");
        }

        @Override
        public void e() {
            // Called when fullscreen content was shown.
            Log.d("TAG", "The ad was shown.");
            // The reference is cleared once the ad is shown, so the same ad is never shown twice.
            interstitialAd = null;
        }

        @Override
        public void b() {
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

    /**
     * Returns true whether or not an ad was ready and shown.
     */
    public boolean showAd(Activity activity)
    {
        try {
            if (interstitialAd != null) {
                interstitialAd.e(activity);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
