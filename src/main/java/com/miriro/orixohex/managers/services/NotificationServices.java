/*
 * Schedules, cancels or clears a notification by its int id, at a given hour and minute, with an
 * option to persist across reboots.
 */
package com.miriro.orixohex.managers.services;

public interface NotificationServices {

    void scheduleNotification(int notificationId, String title, String message, boolean persistAfterReboot, int hour, int minute);
    void cancelScheduledNotification(int notificationId);
    void clearNotification(int notificationId);
}
