/*
 * Schedules, cancels and posts daily local notifications through AlarmManager, and keeps the
 * schedules meant to survive a reboot in SharedPreferences. scheduleNotification asks for the
 * notification permission and arms the alarm with schedule. It then saves or forgets the schedule.
 * The alarm's PendingIntent carries the id, title and message to NotificationAlarmReceiver, which
 * calls show. The static members are shared with the receivers, which get a plain Context rather
 * than an Activity. The notification id is also the PendingIntent request code, so one id maps to
 * one alarm and one shown notification.
 */
package com.miriro.orixohex.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.miriro.orixohex.R;
import com.miriro.orixohex.managers.services.NotificationServices;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A daily notification at a local time, posted by NotificationAlarmReceiver; a schedule asked to
 * survive a reboot is kept in SharedPreferences, from which NotificationBootReceiver re-arms it.
 */
public class MyNotificationManager implements NotificationServices {
    public final String TAG = getClass().getSimpleName();

    /** AndroidLauncher.onRequestPermissionsResult expects this request code. */
    public static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 9301;
    /**
     * show creates this channel before every post. The system keeps a single channel for each id.
     */
    static final String CHANNEL_ID = "daily_notification";
    /**
     * Extra keys shared by alarmIntent and NotificationAlarmReceiver; both sides must use the same
     * strings.
     */
    static final String EXTRA_ID = "notification_id";
    static final String EXTRA_TITLE = "notification_title";
    static final String EXTRA_MESSAGE = "notification_message";
    /**
     * Saved ids go in the string set under SAVED_IDS. Each id's fields sit under keys built from
     * it: for id 7, these are 7.title, 7.message, 7.hour and 7.minute.
     */
    private static final String PREFERENCES = "scheduled_notifications";
    private static final String SAVED_IDS = "ids";

    private final Activity activity;
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    public MyNotificationManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void scheduleNotification(int notificationId, String title, String message, boolean persistAfterReboot, int hour, int minute) {
        LOGGER.log(TAG, String.format("Scheduling notification [%s] daily at %02d:%02d", notificationId, hour, minute));
        // The permission is requested but not waited for. The alarm is armed either way; on API 33
        // and above the notification can only be posted once the user grants it.
        askForPermission();
        schedule(activity, notificationId, title, message, hour, minute);
        // Calling again with the same id replaces the alarm, because its PendingIntent matches.
        // When the schedule is not to be kept, any earlier saved copy is dropped so a reboot won't
        // bring it back.
        if (persistAfterReboot) {
            save(activity, notificationId, title, message, hour, minute);
        } else {
            forget(activity, notificationId);
        }
    }

    @Override
    public void cancelScheduledNotification(int notificationId) {
        LOGGER.log(TAG, String.format("Cancelling scheduled notification [%s]", notificationId));
        // An armed alarm is found by component and request code; extras play no part in the match,
        // so null title and message still find it.
        PendingIntent alarm = alarmIntent(activity, notificationId, null, null);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
        // The PendingIntent is cancelled as well as the alarm, so the system no longer holds it.
        alarm.cancel();
        forget(activity, notificationId);
    }

    @Override
    public void clearNotification(int notificationId) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    private void askForPermission() {
        // Runtime permission for posting exists only from API 33 (TIRAMISU); older versions need
        // no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Run on the UI thread because scheduleNotification may be called from the game
            // thread. The answer arrives in the activity's onRequestPermissionsResult.
            activity.runOnUiThread(() -> activity.requestPermissions(
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE));
        }
    }

    //============================================================
    // Used by the receivers as well
    //============================================================

    private static PendingIntent alarmIntent(Context context, int id, String title, String message) {
        Intent intent = new Intent(context, NotificationAlarmReceiver.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message);
        // Using the id as request code keeps alarms with different ids apart, while
        // FLAG_UPDATE_CURRENT updates the extras for the same id. FLAG_IMMUTABLE is required when
        // targeting API 31 and above.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Arms an inexact daily alarm whose first run is the next hour:minute, local time. */
    static void schedule(Context context, int id, String title, String message, int hour, int minute) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: at 10:30 with hour 9 and minute 0, today's 09:00 has passed, so the first run
        // is tomorrow at 09:00. With hour 11 it is today at 11:00. A time equal to now also moves
        // to tomorrow.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context, id, title, message));
    }

    @SuppressWarnings("deprecation")
    static void show(Context context, int id, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26 (O). Below that, the builder without a channel id is used;
        // that constructor and getColor(int) are the deprecated calls suppressed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK is needed because the intent is started from a receiver's context, outside any
        // activity.
        Intent openGame = new Intent(context, AndroidLauncher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setAutoCancel removes the notification when it is tapped. The content intent also uses
        // the id as request code, so each notification opens the game through its own
        // PendingIntent.
        builder.setSmallIcon(R.drawable.ic_stat_notification)
                .setColor(context.getResources().getColor(R.color.notification_colorAccent))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, openGame,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(id, builder.build());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void save(Context context, int id, String title, String message, int hour, int minute) {
        SharedPreferences preferences = preferences(context);
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back.
        Set<String> ids = new HashSet<>(preferences.getStringSet(SAVED_IDS, new HashSet<>()));
        ids.add(String.valueOf(id));
        // The id set and all fields go in one edit; apply writes them to disk asynchronously.
        preferences.edit()
                .putStringSet(SAVED_IDS, ids)
                .putString(id + ".title", title)
                .putString(id + ".message", message)
                .putInt(id + ".hour", hour)
                .putInt(id + ".minute", minute)
                .apply();
    }

    private static void forget(Context context, int id) {
        SharedPreferences preferences = preferences(context);
        Set<String> ids = new HashSet<>(preferences.getStringSet(SAVED_IDS, new HashSet<>()));
        ids.remove(String.valueOf(id));
        preferences.edit()
                .putStringSet(SAVED_IDS, ids)
                .remove(id + ".title")
                .remove(id + ".message")
                .remove(id + ".hour")
                .remove(id + ".minute")
                .apply();
    }

    /** Re-arms every schedule kept across a reboot. */
    static void rescheduleSaved(Context context) {
        SharedPreferences preferences = preferences(context);
        // Ids are stored as strings and parsed back here. Missing fields fall back to empty text
        // and 09:00.
        for (String id : preferences.getStringSet(SAVED_IDS, new HashSet<>())) {
            schedule(context, Integer.parseInt(id), preferences.getString(id + ".title", ""),
                    preferences.getString(id + ".message", ""),
                    preferences.getInt(id + ".hour", 9), preferences.getInt(id + ".minute", 0));
        }
    }
}
