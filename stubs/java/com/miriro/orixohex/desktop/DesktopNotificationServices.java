package com.miriro.orixohex.desktop;

import com.badlogic.gdx.Gdx;
import com.miriro.orixohex.managers.services.NotificationServices;

/**
 * Stand-in for the desktop's notification service: schedule, cancel and clear are logged with
 * their arguments.
 */
public class DesktopNotificationServices implements NotificationServices {
    private static final String TAG = "DesktopNotificationServices";

    @Override
    public void scheduleNotification(int notificationId, String title, String message, boolean persistAfterReboot, int hour, int minute) {
        Gdx.app.log(TAG, "scheduleNotification " + notificationId + " \"" + title + "\" \"" + message + "\" persist=" + persistAfterReboot + " at " + hour + ":" + minute);
    }

    @Override
    public void cancelScheduledNotification(int notificationId) {
        Gdx.app.log(TAG, "cancelScheduledNotification " + notificationId);
    }

    @Override
    public void clearNotification(int notificationId) {
        Gdx.app.log(TAG, "clearNotification " + notificationId);
    }
}
