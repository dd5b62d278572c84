/*
 * Robolectric tests for the support classes. They cover flag updates in the shipped database, the
 * audio recorder's countdown and stop handling, the interstitial ad request and show cycle,
 * language flag icons, and the private preference file. The shared callback appends every time
 * string and a "finished" marker to events, so tests can assert the exact order of callbacks. The
 * AudioRecorder and InterstitialAdManager singletons are reached through getInstance, and the
 * tests read or replace their package-visible fields directly.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.ImageButton;

import com.bratedex.app.chinesesphrases.Activity.MainActivity;
import com.bratedex.app.chinesesphrases.R;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.listeners.RecordCallback;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    Context context = RuntimeEnvironment.getApplication();
    List<String> events = new ArrayList<>();
    /**
     * Appends in call order. Empty time strings from the recorder land in events like any tick.
     */
    RecordCallback callback = new RecordCallback() {
        @Override
        public void onTimeChanged(String time) {
            events.add(time);
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }
    };

    @Test
    public void flagsChangeTheRowsTheyNameInTheShippedDatabase() {
        // Setting up MainActivity builds the database from the SQL asset, giving the updates below
        // real rows to change.
        Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseHelper helper = DatabaseHelper.getInstance();
        SQLiteDatabase database = helper.getDatabase(context);
        try {
            // Clears flags first, so the expected id lists depend only on the calls below.
            helper.clearFlags();
            helper.setFlag(2, true);
            helper.setRemembered(3, false);
            helper.setRemembered(4, true);
            // The expected "2,3" shows that Review row 2 still has flag 1 after clearFlags, and
            // this call adds row 3.
            helper.updateFlag("Review", 1, 3);

            // group_concat joins the matching ids with commas, so a single match gives just "2".
            assertEquals("2", DatabaseUtils.stringForQuery(database, "SELECT group_concat(_id) FROM Chinesesphrases WHERE flag = ?", new String[] { "1" }));
            assertEquals("4", DatabaseUtils.stringForQuery(database, "SELECT group_concat(_id) FROM Chinesesphrases WHERE isremember = ?", new String[] { "1" }));
            assertEquals("2,3", DatabaseUtils.stringForQuery(database, "SELECT group_concat(_id) FROM Review WHERE flag = ?", new String[] { "1" }));
        } finally {
            // Closed in finally, so a failed assertion doesn't leave the database open for later
            // tests.
            database.close();
        }
    }

    @Test
    public void recordingCountsDownIntoTheFileAndFinishesAtTheLimit() {
        // A 2-second limit, which the recorder is expected to turn into a 2000 ms max duration.
        PreferenceHelper.putInt(context, "pref_maxrecord_timeCN", 2);
        File file = new File(context.getCacheDir(), "phrase.mp4");
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        audioRecorder.startRecording(context, file, callback);
        MediaRecorder recorder = audioRecorder.recorder;
        assertEquals(file.getAbsolutePath(), shadowOf(recorder).getOutputPath());
        assertEquals(2000, shadowOf(recorder).getMaxDuration());

        // Advancing 3 seconds passes the 2-second limit, so every tick and the finish run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The countdown begins at the limit itself, "00:02".
        assertEquals("00:02", events.get(0));
        assertTrue(events.contains("00:01"));
        // Ends with "finished" followed by "", so on this path the finish callback comes before
        // the time is cleared.
        assertEquals(Arrays.asList("finished", ""), events.subList(events.size() - 2, events.size()));
        assertFalse(audioRecorder.recording);
        assertNull(audioRecorder.recorder);
    }

    @Test
    public void secondStartStopsAndNotifiesEvenWithoutAudioAndStopRecordingNotifiesOnce() {
        File file = new File(context.getCacheDir(), "phrase.mp4");
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        // As on a device, stop throws when no valid audio was captured yet.
        audioRecorder.recorder = new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed");
            }
        };
        audioRecorder.startRecording(context, file, callback);
        // A second start while recording acts as a stop. The throwing stop() must not keep the
        // recorder from being released.
        audioRecorder.startRecording(context, file, callback);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(audioRecorder.recording);
        assertNull(audioRecorder.recorder);
        // Here "" comes before "finished", the reverse of the time-limit order.
        assertEquals(Arrays.asList("", "finished"), events);

        audioRecorder.startRecording(context, file, callback);
        audioRecorder.stopRecording();
        // The second stop finds nothing recording and adds no event, so "finished" appears twice
        // across both rounds.
        audioRecorder.stopRecording();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, Collections.frequency(events, "finished"));
    }

    @Test
    public void adRequestIsNonPersonalizedUnlessConsentIsFalse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.getInstance().loadAd(activity);
        // With no consent answer saved, the "npa" extra "1" requests non-personalized ads.
        assertEquals("1", InterstitialAdManager.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Only an explicit false removes the npa extra.
        PreferenceHelper.putBoolean(activity, "PREF_CONSENT_IS_EU", false);
        InterstitialAdManager.getInstance().loadAd(activity);
        assertFalse(InterstitialAdManager.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).containsKey("npa"));
    }

    @Test
    public void loadedAdIsShownOnceAndItsDismissalPreloadsTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // Clearing the static ad makes showAd take its nothing-loaded path, which returns true and
        // shows no dialog.
        InterstitialAdManager.interstitialAd = null;
        assertTrue(manager.showAd(activity));
        assertNull(ShadowDialog.getLatestDialog());

        manager.setActivity(activity);
        manager.loadAd(activity);
        // Lets the ad's load callback run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showAd(activity);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Showing an ad clears the slot, so the same ad can't be shown twice.
        assertNull(InterstitialAdManager.interstitialAd);

        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The dismissal started a new load, which refilled the slot.
        assertNotNull(InterstitialAdManager.interstitialAd);
    }

    @Test
    public void eachLanguageCodeShowsItsFlagAndAnUnknownCodeKeepsTheLast() {
        ImageButton button = new ImageButton(context);
        for (String code : context.getResources().getStringArray(R.array.languageKeys)) {
            LanguageFlags.setFlagIcon(button, code);
            // Each code maps to the drawable named by the code in lower case.
            int flag = context.getResources().getIdentifier(code.toLowerCase(), "drawable", context.getPackageName());
            assertEquals(flag, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        LanguageFlags.setFlagIcon(button, "xx");
        // An unknown code leaves the icon from the last loop pass, so the last entry of
        // languageKeys must map to drawable my.
        assertEquals(R.drawable.my, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savedValuesLiveInThePrivateFile() {
        PreferenceHelper.putBoolean(context, "done", true);
        PreferenceHelper.putInt(context, "count", 3);
        PreferenceHelper.putString(context, "time", "7:5");

        // PreferenceHelper writes to the private file pref_englishphraseCN, not to the default
        // preferences.
        SharedPreferences file = context.getSharedPreferences("pref_englishphraseCN", Context.MODE_PRIVATE);
        assertTrue(file.getBoolean("done", false));
        assertEquals(3, file.getInt("count", 0));
        assertEquals("7:5", file.getString("time", null));
        // A missing key returns the given default.
        assertEquals(7, PreferenceHelper.getInt(context, "missing", 7));
    }
}
