/*
 * Robolectric tests of MainActivity against the real shipped database. They cover the first start,
 * the big-font theme, and taps in the practice and review lists. start builds an activity through
 * setup, which runs onCreate and therefore the database extraction. showList clicks a list button
 * and idles the main looper, so the fragment transaction is applied before the ListView is looked
 * up.
 */
package com.bratedex.app.chinesesphrases.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.chinesesphrases.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.support.DatabaseHelper;
import app.support.InterstitialAdManager;
import app.support.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // DatabaseHelper is a singleton, so closing its database after each test keeps an open
        // handle from carrying into the next test.
        DatabaseHelper.getInstance().getDatabase(context).close();
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    ListView showList(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The commit in MainActivity.showList is asynchronous, and idling applies it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.listView);
    }

    @Test
    public void firstStartMakesDatabaseShowsTopicsSchedulesReminderAndOpensSettings() {
        MainActivity activity = start();

        assertTrue(PreferenceHelper.getBoolean(activity, "pref_finish_extract_db_v1CN", false));
        ListView topics = activity.findViewById(R.id.grammar_list_view);
        String[] array = activity.getResources().getStringArray(R.array.grammar_content_array);
        // The list has one item fewer than the array. Position 17 shows "18."+array[17], but
        // position 18 shows "19."+array[19], so entry 18 is left out while the numbering still
        // follows the array index.
        assertEquals(array.length - 1, topics.getCount());
        assertEquals("18." + array[17], topics.getItemAtPosition(17));
        assertEquals("19." + array[19], topics.getItemAtPosition(18));

        // Tapping position 18 opens study with group 19, the number of the entry shown, not the
        // position plus one.
        topics.performItemClick(null, 18, 18);
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyPhraseActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(19, study.getIntExtra("group", -1));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The reminder switch defaults to on, so onCreate scheduled exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Idling lets the ad load started in onCreate complete, so showAd has an ad to display.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdManager.getInstance().showAd(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.btNavigatesetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bigFontThemeUsesBigFontLayouts() {
        // Theme "2" selects the big-font item layouts. commit writes the value synchronously
        // before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_preference_updated", "2").commit();
        ListView topics = start().findViewById(R.id.grammar_list_view);

        TextView item = (TextView) topics.getChildAt(0);
        // Expects 26sp text in the first row, converted to pixels with the test's display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, context.getResources().getDisplayMetrics()), item.getTextSize(), 0.01);
    }

    @Test
    public void practiceTapOffersThreeModesForTheRowAndResumeRequeries() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView rows = showList(activity, R.id.buttonPractice);
        // The shipped practice table has four rows, and row 2 is "Shopping".
        assertEquals(4, rows.getCount());
        assertEquals("Shopping", ((TextView) rows.getChildAt(2)).getText().toString());

        Class<?>[] modes = { Actitivy_Input_Game.class, Activity_Select_Game.class, PracticeWithReview.class };
        for (int item = 0; item < modes.length; item++) {
            // Position 2 is tapped with id 3, and that id is what arrives as the "group" extra.
            rows.performItemClick(rows.getChildAt(2), 2, 3);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog always lists three modes, and the item index picks the activity in the
            // order of modes.
            assertEquals(3, dialog.getListView().getCount());
            shadowOf(dialog).clickOnItem(item);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(modes[item].getName(), intent.getComponent().getClassName());
            assertEquals(3, intent.getIntExtra("group", -1));
            // Every mode passes the row's flag, which is 1 here.
            assertEquals(1, intent.getIntExtra("flag", -1));
        }

        rows.performItemClick(rows.getChildAt(0), 0, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog without starting any activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Changes the flag behind the list, then pauses and resumes, to check that resuming
        // requeries so the next tap sees the new flag.
        DatabaseHelper.getInstance().updateFlag("practice", 1, 1);
        controller.pause().resume();
        rows.performItemClick(rows.getChildAt(0), 0, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("flag", -1));
    }

    @Test
    public void reviewTapStartsReviewForResult() {
        MainActivity activity = start();
        ListView rows = showList(activity, R.id.buttonReview);
        // The shipped Review table has three rows.
        assertEquals(3, rows.getCount());

        rows.performItemClick(rows.getChildAt(1), 1, 2);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Review is started for a result with request code 100, not with a plain startActivity.
        assertEquals(100, started.requestCode);
        assertEquals(ReviewPhraseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("group", -1));
        assertEquals(1, started.intent.getIntExtra("flag", -1));
    }
}
