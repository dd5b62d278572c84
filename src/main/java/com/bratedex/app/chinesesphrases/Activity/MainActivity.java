/*
 * Main screen. onCreate first builds the SQLite database from a SQL asset, then inflates the
 * layout, wires the settings and three list buttons, and shows the grammar list in list_container.
 * It also hands itself to the shared interstitial ad manager, starts an ad load and, unless
 * switched off, schedules the reminder alarm. scheduleAlarm and cancelAlarm are static and share
 * the alarmManager and alarmIntent fields, so settings code can reschedule or cancel without an
 * activity instance. ReminderReceiver posts the reminder when the alarm fires.
 */
package com.bratedex.app.chinesesphrases.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bratedex.app.chinesesphrases.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Scanner;

import app.screens.GrammarListFragment;
import app.screens.PracticeListFragment;
import app.screens.ReviewListFragment;
import app.support.InterstitialAdManager;
import app.support.LocaleHelper;
import app.support.PreferenceHelper;
import app.support.ReminderReceiver;
import app.support.StorageHelper;

/**
 * The start: makes the database on first start, then shows one of the three lists at a time.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The alarm last scheduled, kept so that cancelAlarm can cancel it.
     */
    static AlarmManager alarmManager;
    /**
     * Both static fields are set only by scheduleAlarm. Until it runs in this process, cancelAlarm
     * does nothing.
     */
    static PendingIntent alarmIntent;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language before any resources load, so the layouts and strings used in
        // onCreate are in that language.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so the database file is in place before the list fragments that read it are
        // created.
        extractDatabase();
        setContentView(R.layout.activity_main);

        TextView tv = findViewById(R.id.custom_text);
        tv.setText(getString(R.string.app_name));
        findViewById(R.id.buttonBack).setVisibility(View.GONE);
        findViewById(R.id.btNavigatesetting).setOnClickListener(this);
        findViewById(R.id.buttonGrammar).setOnClickListener(this);
        findViewById(R.id.buttonPractice).setOnClickListener(this);
        findViewById(R.id.buttonReview).setOnClickListener(this);
        // Only on a fresh start. After recreation, the fragment manager restores the list that was
        // showing, and adding a fragment here would replace it.
        if (savedInstanceState == null)
            showList(GrammarListFragment.newInstance());

        InterstitialAdManager.getInstance().setActivity(this);
        InterstitialAdManager.getInstance().loadAd(this);
        // Defaults to true, so the reminder is on until the user turns it off.
        if (PreferenceHelper.getBoolean(this, "pref_enable_alrarmCN", true))
            scheduleAlarm(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btNavigatesetting)
            startActivity(new Intent(this, SettingActivity.class));
        else if (view.getId() == R.id.buttonGrammar)
            showList(GrammarListFragment.newInstance());
        else if (view.getId() == R.id.buttonPractice)
            showList(PracticeListFragment.newInstance());
        else if (view.getId() == R.id.buttonReview)
            showList(ReviewListFragment.newInstance());
    }

    private void showList(Fragment fragment) {
        // replace drops the current list without adding a back stack entry, so Back leaves the
        // activity instead of returning to the previous list.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, fragment).commit();
    }

    // Runs the SQL shipped in assets into a new chinaphrases_v2 file, until that has once succeeded.
    private void extractDatabase() {
        File dbFile = new File(StorageHelper.getDbDir(this), "chinaphrases_v2");
        // Skips only when the done flag is set and the file exists. A deleted file or an
        // unfinished earlier run rebuilds the database from scratch.
        if (PreferenceHelper.getBoolean(this, "pref_finish_extract_db_v1CN", false) && dbFile.exists())
            return;
        // Deleting first stops rows from an unfinished earlier run from mixing with the new ones.
        dbFile.delete();
        // The asset is split on ";\n", so each statement must end with a semicolon directly
        // followed by a newline. A semicolon followed by a newline inside a statement's text would
        // split that statement.
        try (SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
             Scanner statements = new Scanner(getAssets().open("chinaphrases_v2.sql"), "UTF-8").useDelimiter(";\n")) {
            while (statements.hasNext())
                database.execSQL(statements.next());
            // Set only after the loop has run every statement without throwing.
            PreferenceHelper.putBoolean(this, "pref_finish_extract_db_v1CN", true);
        } catch (IOException e) {
            // An unreadable asset leaves the flag unset, so the next start tries again.
            e.printStackTrace();
        }
    }

    /**
     * Sets the reminder at the next "H:M" of "pref_alarm_timeCN", repeating every
     * "notification_preference_updated_frequency" days. A new schedule replaces the last one.
     */
    public static void scheduleAlarm(Context context) {
        // The time is stored as "H:M" and may be unpadded, such as "7:5". parseInt reads padded
        // and unpadded parts alike.
        String[] parts = PreferenceHelper.getString(context, "pref_alarm_timeCN", "08:00").split(":");
        String frequency = PreferenceManager.getDefaultSharedPreferences(context).getString("notification_preference_updated_frequency", "1");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 09:30 with "8:00" saved, today's 08:00 has passed, so the first alarm is
        // tomorrow at 08:00. A time equal to now also counts as passed.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code 0 and the same intent are used each time, so the PendingIntent
        // matches the earlier one and setRepeating replaces the earlier alarm.
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // Frequency "7" gives 7 × INTERVAL_DAY. The product is a long because INTERVAL_DAY is a
        // long.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                Integer.parseInt(frequency) * AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public static void cancelAlarm() {
        // The fields are static and not saved anywhere, so after a process restart this does
        // nothing until scheduleAlarm runs again.
        if (alarmManager != null)
            alarmManager.cancel(alarmIntent);
    }
}
