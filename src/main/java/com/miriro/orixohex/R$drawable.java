package com.miriro.orixohex;

public final class R$drawable {
    /**
     * Small icon resource ID for the status bar notification.
     */
    public static int ic_stat_notification = 0x7f070021;
}
