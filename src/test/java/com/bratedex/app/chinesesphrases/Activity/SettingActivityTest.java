/*
 * Robolectric tests of SettingActivity and its SettingsFragment. They cover summaries of saved
 * values, list choices that reschedule the alarm, the alarm switch, the time picker, the fired
 * reminder, the record-time and consent dialogs, language change, and back navigation. Each test
 * seeds the default preferences or the PreferenceHelper file, then start builds the activity and
 * returns a preference by key from the fragment tagged my_preference_fragment. Assertions read
 * back saved values, summaries, alarms from ShadowAlarmManager, and started intents.
 */
package com.bratedex.app.chinesesphrases.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.bratedex.app.chinesesphrases.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Calendar;
import java.util.Locale;

import app.support.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    SettingActivity activity;

    SettingActivity.SettingsFragment fragment() {
        // Finds the fragment by the tag SettingActivity adds it under. With any other tag, this
        // returns null and the helpers fail.
        return (SettingActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
    }

    <T extends Preference> T start(String key) {
        // Reassigns activity, so fragment, summary and alarms always refer to the most recent
        // start.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The generic return lets callers assign straight to ListPreference or SwitchPreference. A
        // wrong type throws ClassCastException at the call site.
        return fragment().findPreference(key);
    }

    String summary(String key) {
        // Throws if the preference has no summary.
        return fragment().findPreference(key).getSummary().toString();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void showsSummariesOfSavedValuesAndDefaultsInTheSavedLanguage() {
        // Seeded before start, so the activity comes up in the zh-TW locale with these values.
        settings.edit().putString("language_preference", "zh_TW").putString("notification_preference_updated_frequency", "7").commit();
        PreferenceHelper.putInt(context, "pref_maxrecord_timeCN", 12);
        PreferenceHelper.putString(context, "pref_alarm_timeCN", "7:5");
        start("language_preference");

        assertEquals(new Locale("zh", "TW"), activity.getResources().getConfiguration().getLocales().get(0));
        // Under zh-TW the title and the other summaries read in English, while the language
        // summary shows the language's own name.
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.custom_text)).getText().toString());
        assertEquals("繁體中文", summary("language_preference"));
        // Nothing is saved for theme, notification kind or consent, so these summaries show the
        // defaults.
        assertEquals("Normal", summary("theme_preference_updated"));
        assertEquals("Sound", summary("notification_preference_updated"));
        assertEquals("Every week", summary("notification_preference_updated_frequency"));
        assertEquals("12 seconds", summary("record_time"));
        // The stored "7:5" is shown zero-padded in 12-hour form.
        assertEquals("07:05 AM", summary("TimeAlarmSetting"));
        assertEquals("Personalized Ads", summary("consent_setting"));
    }

    @Test
    public void frequencyAndNotificationChoicesUpdateSummariesAndTheAlarm() {
        ListPreference frequency = start("notification_preference_updated_frequency");
        // setValue runs the change handling, which updates the summary and reschedules the alarm
        // with the new interval.
        frequency.setValue("2");
        assertEquals("Every 2 days", frequency.getSummary().toString());
        // Frequency "2" gives an interval of two days.
        assertEquals(2 * AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().interval);

        ListPreference notification = fragment().findPreference("notification_preference_updated");
        notification.setValue("3");
        assertEquals("Silent", notification.getSummary().toString());
    }

    @Test
    public void alarmSwitchCancelsOrSchedulesAndSaves() {
        SwitchPreference alarmSwitch = start("isEnableAlarm");
        // Checked by default, since nothing has turned the alarm off.
        assertTrue(alarmSwitch.isChecked());

        alarmSwitch.setChecked(false);
        // The read defaults to true, so getting false proves a false was written.
        assertFalse(PreferenceHelper.getBoolean(context, "pref_enable_alrarmCN", true));
        alarmSwitch.setChecked(true);
        // The read defaults to false, so getting true proves the switch saved it.
        assertTrue(PreferenceHelper.getBoolean(context, "pref_enable_alrarmCN", false));
        assertEquals(1, alarms().getScheduledAlarms().size());
        alarmSwitch.setChecked(false);
        // Switching off cancels the alarm scheduled just before.
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void pickedTimeIsSavedShownAndMovesTheAlarm() {
        start("TimeAlarmSetting").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 is stored unpadded as "14:5" and shown as "02:05 PM".
        picker.updateTime(14, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();

        assertEquals("14:5", PreferenceHelper.getString(context, "pref_alarm_timeCN", ""));
        assertEquals("02:05 PM", summary("TimeAlarmSetting"));
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(14, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, alarm.get(Calendar.MINUTE));
        // Whatever the current time, the alarm lands in the future, either later today or
        // tomorrow.
        assertTrue(alarm.getTimeInMillis() > System.currentTimeMillis());
        // No frequency is saved, so the default of one day applies.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().interval);

        PreferenceHelper.putString(context, "pref_alarm_timeCN", "12:0");
        start("TimeAlarmSetting");
        // Noon shows as 12:00 PM, which checks the 12-hour conversion at its edge.
        assertEquals("12:00 PM", summary("TimeAlarmSetting"));
    }

    @Test
    public void firedAlarmPostsReminderOpeningMainActivity() throws Exception {
        // Kind "3" is silent, so the channel must have no sound.
        settings.edit().putString("notification_preference_updated", "3").commit();
        MainActivity.scheduleAlarm(context);
        // Sending the scheduled PendingIntent delivers the broadcast to ReminderReceiver, as the
        // fired alarm would.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        // Broadcasts are delivered on the main looper, so idling lets onReceive post the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        // The sound is set on the channel rather than on the notification, so the channel is
        // fetched by the notification's channel ID.
        assertNull(manager.getNotificationChannel(reminder.getChannelId()).getSound());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void recordTimeDialogSavesProgressPlusOne() {
        start("record_time").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.recordSeekBar)).setProgress(4);
        // Progress 4 reads "5 seconds", and 5 is what gets saved, so progress 0 would mean 1
        // second.
        assertEquals("5 seconds", ((TextView) dialog.findViewById(R.id.recordTimeText)).getText().toString());
        dialog.findViewById(R.id.confirmButton).performClick();

        assertEquals(5, PreferenceHelper.getInt(context, "pref_maxrecord_timeCN", 0));
        assertEquals("5 seconds", summary("record_time"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void consentConfirmResetsConsentAndCloses() {
        SharedPreferences consent = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
        // A saved consent status that the confirm button must wipe.
        consent.edit().putString("status", "personalized").commit();
        start("consent_setting").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmButton).performClick();

        // The whole consent_information file is emptied, not just the status key.
        assertTrue(consent.getAll().isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void languageChangeSavesAppliesAndRelaunches() {
        ListPreference language = start("language_preference");
        // While installed, any System.exit call throws SecurityException instead of stopping the
        // test JVM. checkPermission is overridden to allow every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            language.setValue("zh_CN");
        } finally {
            // Removed in finally, so later tests run without this manager.
            System.setSecurityManager(null);
        }

        assertEquals("zh_CN", settings.getString("language_preference", ""));
        // "zh_CN" becomes Locale.CHINA through the "zh" and "CN" split in LocaleHelper.
        assertEquals(Locale.CHINA, activity.getResources().getConfiguration().getLocales().get(0));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // CLEAR_TOP closes any activities above an existing MainActivity in the task.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backFinishesAndNestedScreenGoesOnTheBackStack() {
        start("language_preference");
        SettingActivity.SettingsFragment fragment = fragment();
        // Opening the fragment's screen as a nested screen returns true and puts a new fragment on
        // the back stack.
        assertTrue(activity.onPreferenceStartScreen(fragment, fragment.getPreferenceScreen()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings) != fragment);

        activity.findViewById(R.id.buttonBack).performClick();
        // With a nested screen still on the back stack, the back button finishes the activity
        // instead of popping it.
        assertTrue(activity.isFinishing());
    }
}
