/*
 * Shows the app's settings screen: the activity hosts a preference fragment that loads an XML
 * preference list, shows each stored choice as a summary, and reacts to changes. Language, theme,
 * notification type and frequency are stored in the fragment's preference store and turned into
 * labels by finding the stored key in a key array and reading the label at the same index. Alarm
 * on/off, alarm time and maximum recording time are kept through PreferenceHelper or a separate
 * preferences file, and are edited through a switch, a time picker and a seek-bar dialog. The
 * activity's static context and alarm flag are shared with the fragment, which uses them to read
 * strings and to schedule or cancel the alarm through MainActivity. A change listener registered
 * at the end of the fragment's onCreate and removed in onDestroy keeps summaries current, restarts
 * the app for language or theme changes and reschedules the alarm for frequency changes.
 */
package com.bratedex.app.chinesesphrases.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.ads.consent.ConsentInformation;
import com.bratedex.app.chinesesphrases.R;

import app.support.LocaleHelper;
import app.support.PreferenceHelper;

/**
 * Both static fields are read and written by SettingsFragment. appContext is assigned in onCreate
 * and must be set before the fragment's onCreate runs, because that method calls
 * appContext.getString.
 */
public class SettingActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    ImageButton backButton;
    /**
     * Mirrors the stored alarm switch. The fragment loads it in onCreate and updates it on each
     * switch change, and frequency or time changes reschedule the alarm only while it is true.
     */
    static boolean alarmEnabled;
    /**
     * Holds the most recent SettingActivity instance. The fragment uses it for string lookups and
     * as the context passed to MainActivity.scheduleAlarm.
     */
    static Context appContext;

    /**
     * Called when a nested preference screen is tapped. Returning true tells the preference
     * library that the switch was handled here.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        // The new fragment does not use preferenceScreen; it loads the full preference XML in its
        // own onCreate. Adding the transaction to the back stack lets Back return to the previous
        // fragment.
        Fragment fragment = new SettingsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before any resources load makes strings and layouts in this
        // activity use the locale applied by LocaleHelper.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Assigned before the fragment transaction below, so a newly added fragment finds
        // appContext when its onCreate runs.
        this.appContext = SettingActivity.this;

        TextView tv = findViewById(R.id.custom_text);
        tv.setText(getString(R.string.Menu));

        backButton = findViewById(R.id.buttonBack);
        ImageButton settingButton = findViewById(R.id.btNavigatesetting);
        settingButton.setVisibility(View.GONE);


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs only on a first launch. After a configuration change, the fragment manager restores
        // the existing fragment, and adding another would place a duplicate over it. The tag
        // lookup reuses a fragment already registered under that name.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
            if (fragment == null) {
                fragment = new SettingsFragment();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.settings, fragment, "my_preference_fragment");
            fragmentTransaction.commit();
        }

    }

    /**
     * All preference setup runs in onCreate; onCreatePreferences is left empty.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        /**
         * Parallel arrays: the key at index i in frequencyKeys or notificationKeys is labelled by
         * the value at the same index in the matching values array. They are filled in onCreate
         * before the change listener is registered.
         */
        ListPreference themePreference;
        ListPreference notificationPreference;
        ListPreference frequencyPreference;
        String[] frequencyKeys;
        String[] frequencyValues;
        String[] notificationKeys;
        String[] notificationValues;
        String[] languageKeys;


        /**
         * The fragment's own preference store. It holds the list values and carries the change
         * listener.
         */
        SharedPreferences preferences;
        /**
         * Default "1" is replaced by the stored value in onCreate and again on every frequency change.
         */
        String frequency = "1";
        private Activity activity;
        /**
         * Shared by the consent and record-time dialogs. Each dialog build replaces it, and the
         * button handlers dismiss whichever dialog it holds at that moment.
         */
        private AlertDialog dialog;
        private TextView recordTimeText;
        private SeekBar recordSeekBar;
        /**
         * Reassigned by each dialog to the buttons of the layout it inflates.
         */
        private Button confirmButton, cancelButton;
        private Preference recordTimePreference;
        private Preference consentPreference;

        private Preference alarmTimePreference;
        private SwitchPreference alarmSwitchPreference;
        TimePickerDialog timePickerDialog;
        /**
         * Overwritten in onCreate from the stored time. The alarm click listener parses its own
         * local copies instead of using these.
         */
        int alarmHour = 7;
        int alarmMinute = 0;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loading the XML here, rather than in onCreatePreferences, means every findPreference
            // call below already sees the inflated preferences.
            addPreferencesFromResource(R.xml.preferences);
            this.frequencyKeys = getResources().getStringArray(R.array.frequencyKeys);
            this.frequencyValues = getResources().getStringArray(R.array.frequencyValues);
            this.notificationKeys = getResources().getStringArray(R.array.notificationKeys);
            this.notificationValues = getResources().getStringArray(R.array.notificationValues);
            preferences = getPreferenceManager().getSharedPreferences();
            activity = this.getActivity();
            // A separate private file that the record-time dialog reads and writes. Each onCreate
            // stores it in the static field.
            englishPrefs = activity.getSharedPreferences("pref_englishphraseCN", android.content.Context.MODE_PRIVATE);
            ListPreference languagePreference = findPreference("language_preference");
            String selectedLanguage = preferences.getString("language_preference", "en");
            languageKeys = getResources().getStringArray(R.array.languageKeys);

            // Finds the index of the stored language key. If no key matches, the loop ends at the
            // array length and is stepped back to the last entry. Example: keys {a, b, c} with
            // stored "x" give 3, then 2, so the third label is shown. An empty array gives -1, and
            // the out-of-range read that follows is caught below.
            int posLanguage = 0;
            for (; posLanguage < languageKeys.length; posLanguage++) {
                if (languageKeys[posLanguage].equals(selectedLanguage))
                    break;
            }
            if (posLanguage == languageKeys.length)
                posLanguage--;
            // Also catches a label array shorter than the key array or a missing preference. In
            // either case the summary is left unset.
            try {
                languagePreference.setSummary(getResources().getStringArray(R.array.languagesValue)[posLanguage]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            themePreference = findPreference("theme_preference_updated");
            String selectedTheme = preferences.getString("theme_preference_updated", "1");
            String[] themeKeys = getResources().getStringArray(R.array.themeKeys);

            // Same lookup as for the language: an unmatched theme key falls back to the last theme
            // label.
            int posTheme = 0;
            for (; posTheme < themeKeys.length; posTheme++) {
                if (themeKeys[posTheme].equals(selectedTheme))
                    break;
            }
            if (posTheme == themeKeys.length)
                posTheme--;
            try {
                themePreference.setSummary(getResources().getStringArray(R.array.themeValues)[posTheme]);
            } catch (Exception e) {
                e.printStackTrace();
            }


            notificationPreference = findPreference("notification_preference_updated");
            String selectedNotification = preferences.getString("notification_preference_updated", "1");
            // Uses the arrays loaded at the top of onCreate, the same ones the change listener
            // uses later.
            int posNotifi = 0;
            for (; posNotifi < notificationKeys.length; posNotifi++) {
                if (notificationKeys[posNotifi].equals(selectedNotification))
                    break;
            }
            if (posNotifi == notificationKeys.length)
                posNotifi--;
            try {
                notificationPreference.setSummary(notificationValues[posNotifi]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            frequencyPreference = findPreference("notification_preference_updated_frequency");
            // Stored in the field so it starts as the saved frequency; the change listener keeps
            // it current.
            frequency = preferences.getString("notification_preference_updated_frequency", "1");
            int posFreq = 0;
            for (; posFreq < frequencyKeys.length; posFreq++) {
                if (frequencyKeys[posFreq].equals(frequency))
                    break;
            }
            if (posFreq == frequencyKeys.length)
                posFreq--;
            try {
                frequencyPreference.setSummary(frequencyValues[posFreq]);
            } catch (Exception e) {
                e.printStackTrace();
            }


            recordTimePreference = findPreference("record_time");

            // Alarm
            alarmTimePreference = findPreference("TimeAlarmSetting");
            alarmSwitchPreference = findPreference("isEnableAlarm");
            // With the default of true, the alarm counts as on until the user turns the switch
            // off. setChecked persists the value, but the change listener is not registered yet,
            // so this does not trigger a reschedule.
            alarmEnabled = PreferenceHelper.getBoolean(activity, "pref_enable_alrarmCN", true);
            alarmSwitchPreference.setChecked(alarmEnabled);


            // The default of 7 seconds matches the default the record-time dialog reads.
            updatePreferenceSummary("record_time", PreferenceHelper.getInt(activity, "pref_maxrecord_timeCN", 7) + " " + appContext.getString(R.string.seconds));

            // The stored time must be two integers separated by a colon. onTimeSet writes it
            // unpadded, e.g. "7:5", which parses back to 7 and 5.
            String alarmTime = PreferenceHelper.getString(activity, "pref_alarm_timeCN", "08:00");
            String[] parts = alarmTime.split(":");
            alarmHour = Integer.parseInt(parts[0]);
            alarmMinute = Integer.parseInt(parts[1]);

            // Converts to a 12-hour label: hours 0-11 show as AM with the hour unchanged, 12 shows
            // as 12 PM, and 13-23 have 12 subtracted. Example: 19:05 becomes 07:05 PM and 0:30
            // becomes 00:30 AM.
            if (alarmHour >= 0 && alarmHour < 12) {
                updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour) + ":" + String.format("%02d", alarmMinute) + " AM");

            } else {
                updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour > 12 ? alarmHour - 12 : alarmHour) + ":" + String.format("%02d", alarmMinute) + " PM");
            }

            recordTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showRecordTimeDialog();
                    // Returning false leaves the preference's default click handling in place
                    // after the dialog opens.
                    return false;
                }
            });

            consentPreference =  findPreference("consent_setting");
            consentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showConsentDialog();
                    return false;
                }
            });
            // A stored true shows Non-Personalized Ads; false or an unset flag shows Personalized
            // Ads.
            updatePreferenceSummary("consent_setting", PreferenceHelper.getBoolean(activity, "PREF_CONSENT_IS_EU", false) ? "Non-Personalized Ads" : "Personalized Ads");


            alarmTimePreference.setOnPreferenceClickListener(alarmClickListener);

            // Registered last so the setChecked call and summary updates above never reach the
            // listener.
            preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregistering stops the listener from calling findPreference or restarting the app
            // after the fragment is gone.
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        /**
         * Builds a custom dialog. Its confirm button resets the consent SDK's stored consent and
         * closes the dialog; cancel only closes it.
         */
        private void showConsentDialog() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_consent_layout, null);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(true);

            confirmButton = dialogView.findViewById(R.id.confirmButton);
            cancelButton = dialogView.findViewById(R.id.cancelButton);

            dialog = builder.create();

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reset() clears the consent status that the consent SDK keeps for this app.
                    ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity().getApplicationContext());
                    consentInformation.reset();

                    // Dismissal is wrapped because the dialog's window may already be gone; any
                    // exception is dropped.
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ignore) {
                    }
                }
            });

            // Showing a dialog on a finishing activity fails, so the dialog is shown only while
            // the activity is still active.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        /**
         * Kept in a field because SharedPreferences does not hold a strong reference to its
         * listeners, so a listener referenced only locally could be garbage-collected and stop
         * firing. Keys with no preference on this screen make findPreference return null and are
         * ignored.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Preference updatedPreference = findPreference(key);

                if (updatedPreference instanceof ListPreference) {
                    // A language or theme change sets the summary to the stored value, then
                    // restarts the whole app so the setting applies from launch.
                    if (key.equals("language_preference") || key.equals("theme_preference_updated")) {
                        ListPreference lp = (ListPreference) updatedPreference;

                        preferences.edit().putString(key.equals("language_preference") ? "language_preference" : "theme_preference_updated", key);
                        preferences.edit().commit();
                        updatedPreference.setSummary(lp.getValue());
                        restartApp();
                    } else if (key.equals("notification_preference_updated_frequency")) {
                        // Uses the same index lookup as onCreate. The alarm is then rescheduled so
                        // the new frequency takes effect, but only while the alarm is on.
                        ListPreference lpu = (ListPreference) updatedPreference;
                        frequency = lpu.getValue();
                        int posFreq = 0;
                        for (; posFreq < frequencyKeys.length; posFreq++) {
                            if (frequencyKeys[posFreq].equals(lpu.getValue()))
                                break;
                        }
                        if (posFreq == frequencyKeys.length)
                            posFreq--;
                        try {
                            updatedPreference.setSummary(frequencyValues[posFreq]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (alarmEnabled)
                            MainActivity.scheduleAlarm(appContext);

                    } else if (key.equals("notification_preference_updated")) {
                        // Only the summary changes; nothing is rescheduled for the notification
                        // type.
                        ListPreference lpu_setting = (ListPreference) updatedPreference;
                        int posNotification = 0;
                        for (; posNotification < notificationKeys.length; posNotification++) {
                            if (notificationKeys[posNotification].equals(lpu_setting.getValue()))
                                break;
                        }
                        if (posNotification == notificationKeys.length)
                            posNotification--;
                        try {
                            updatedPreference.setSummary(notificationValues[posNotification]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (updatedPreference instanceof SwitchPreference){
                    SwitchPreference sp = (SwitchPreference) updatedPreference;
                    if(sp.isChecked()){
                        alarmEnabled = true;
                        PreferenceHelper.putBoolean(appContext, "pref_enable_alrarmCN", alarmEnabled);
                        MainActivity.scheduleAlarm(appContext);

                    }else{
                        MainActivity.cancelAlarm();
                        alarmEnabled = false;
                        PreferenceHelper.putBoolean(appContext, "pref_enable_alrarmCN", alarmEnabled);

                    }
                    PreferenceHelper.putBoolean(appContext, "pref_enable_alrarmCN", alarmEnabled);
                }
            }
        };

        // Applies the saved language and relaunches the app.
        private void restartApp() {

            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String languageToLoad = sharedPrefs.getString("language_preference", "en");
                LocaleHelper.setLocale(getActivity(), languageToLoad);
                // The launch intent opens the app's entry activity, and CLEAR_TOP drops any
                // activities above it in the task. If there is no launch intent, the exception
                // from addFlags is caught and the app keeps running.
                Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Ending the process after starting the intent makes the relaunch begin in a fresh
                // process, so every screen is built again under the new locale.
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the picked time unpadded as hour:minute in 24-hour form and redraws the 12-hour
         * summary the same way onCreate does. When the alarm is on, it cancels and reschedules the
         * alarm so the new time is used.
         */
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                String selectedTime = hourOfDay + ":" + minute;
                PreferenceHelper.putString(activity, "pref_alarm_timeCN", selectedTime);

                if (hourOfDay >= 0 && hourOfDay < 12) {
                    updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + " AM");
                } else {
                    updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", hourOfDay > 12 ? hourOfDay - 12 : hourOfDay) + ":" + String.format("%02d", minute) + " PM");
                }

                if (alarmEnabled) {
                    MainActivity.cancelAlarm();
                    MainActivity.scheduleAlarm(appContext);
                }
            }
        };

        /**
         * Opens a time picker preset to the stored time. It uses 24-hour mode when the device
         * does. Unlike the parse in onCreate, a bad stored value here is caught and no picker appears.
         */
        Preference.OnPreferenceClickListener alarmClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    String alarmTime = PreferenceHelper.getString(activity, "pref_alarm_timeCN", "08:00");
                    String[] parts = alarmTime.split(":");
                    int alarmHour = Integer.parseInt(parts[0]);
                    int alarmMinute = Integer.parseInt(parts[1]);
                    timePickerDialog = new TimePickerDialog(activity, timeSetListener, alarmHour, alarmMinute, DateFormat.is24HourFormat(activity));
                    if (timePickerDialog != null && !activity.isFinishing()) {
                        timePickerDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        /**
         * Lets the user choose the maximum record time in whole seconds with a seek bar. The value
         * is kept in englishPrefs under pref_maxrecord_timeCN.
         */
        private void showRecordTimeDialog() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.dialog_record_time_layout, null);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setView(dialogView);
            builder.setCancelable(true);

            recordTimeText = dialogView.findViewById(R.id.recordTimeText);
            recordSeekBar = dialogView.findViewById(R.id.recordSeekBar);
            confirmButton = dialogView.findViewById(R.id.confirmButton);
            cancelButton = dialogView.findViewById(R.id.cancelButton);

            // If the activity is finishing, no dialog is built and the method does nothing.
            if (!activity.isFinishing()) {
                dialog = builder.create();

                // Default 7 matches the default used for the summary in onCreate.
                int currentRecordTime = englishPrefs.getInt("pref_maxrecord_timeCN", 7);
                recordTimeText.setText(currentRecordTime + " " + appContext.getString(R.string.seconds));

                // The seek bar starts at 0 for one second
                recordSeekBar.setProgress(currentRecordTime - 1);


                recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Shows progress plus one, so the label matches the value the confirm
                        // button will save.
                        recordTimeText.setText((progress + 1) + " " + appContext.getString(R.string.seconds));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: progress 6 saves 7. apply writes in the background, and the
                        // summary is updated immediately.
                        int selectedTime = recordSeekBar.getProgress() + 1;

                        SharedPreferences.Editor editor = englishPrefs.edit();
                        editor.putInt("pref_maxrecord_timeCN", selectedTime);
                        editor.apply();

                        try {
                            dialog.dismiss();
                        } catch (Exception ignore) {
                        }

                        updatePreferenceSummary("record_time", selectedTime + " seconds");
                    }
                });


                // Cancel only closes the dialog and leaves the stored record time unchanged.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignore) {
                        }
                    }
                });
                dialog.show();

            }
        }

        /**
         * Static, so it is shared by every SettingsFragment instance; each onCreate assigns it again.
         */
        static SharedPreferences englishPrefs;

        /**
         * The null check lets callers pass keys that the loaded XML may not define without
         * failing.
         */
        private void updatePreferenceSummary(String preferenceKey, String summary) {
            Preference preference = findPreference(preferenceKey);
            if (preference != null) {
                preference.setSummary(summary);
            }
        }


        /**
         * Only calls the superclass; no setup happens here or in onAttach.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }


        @Override
        public void onAttach(android.content.Context context) {
            super.onAttach(context);
        }
    }
}
