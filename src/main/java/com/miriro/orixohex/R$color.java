package com.miriro.orixohex;

/**
 * Notification accent color resource ID, resolved through the platform resources.
 */
public final class R$color {
    /**
     * The color for the notification's accent color.
     */
    public static int notification_colorAccent = 0x7f050019;
}
