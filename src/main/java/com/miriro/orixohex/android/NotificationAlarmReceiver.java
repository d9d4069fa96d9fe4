/*
 * Receives the alarm broadcast armed by MyNotificationManager.schedule and posts the notification
 * described by its extras.
 */
package com.miriro.orixohex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that MyNotificationManager's daily alarm carries.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an id extra posts under id 0.
        MyNotificationManager.show(context, intent.getIntExtra(MyNotificationManager.EXTRA_ID, 0),
                intent.getStringExtra(MyNotificationManager.EXTRA_TITLE),
                intent.getStringExtra(MyNotificationManager.EXTRA_MESSAGE));
    }
}
