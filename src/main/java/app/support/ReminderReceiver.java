/*
 * Builds a notification channel whose sound and vibration follow the saved reminder kind and
 * registers it with the system. It then posts one auto-cancelling reminder whose tap opens
 * MainActivity.
 */
package app.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.bratedex.app.chinesesphrases.Activity.MainActivity;
import com.bratedex.app.chinesesphrases.R;

/**
 * Fired by the alarm of MainActivity.scheduleAlarm: posts the reminder, which opens MainActivity.
 * "notification_preference_updated" chooses its kind: "1" sound, "2" vibration, "3" silent.
 */
public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = PreferenceManager.getDefaultSharedPreferences(context).getString("notification_preference_updated", "1");
        // The ID carries the kind ("reminder1", "reminder2", "reminder3") because a channel's
        // sound and vibration can't be changed by the app once the channel exists. Each kind
        // therefore keeps its own channel.
        NotificationChannel channel = new NotificationChannel("reminder" + kind, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        // Every kind except "1", including unknown values, loses the default sound. Only "2"
        // vibrates.
        if (!kind.equals("1"))
            channel.setSound(null, null);
        channel.enableVibration(kind.equals("2"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        Notification notification = new Notification.Builder(context, channel.getId())
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        // Because the ID is always 1, a new reminder replaces one still showing.
        manager.notify(1, notification);
    }
}
