/*
 * Android integer view ID values, one public static int field for each of five view names.
 */
package com.google.android.play.core.hsdp;

public final class R$id {
    public static int content_frame = 0x7f080031;

    public static int hsdp_service_prism_with_loading_indicator = 0x7f080039;

    public static int placeholder_loading = 0x7f08004b;

    public static int play_prism = 0x7f08004c;

    public static int sdk_dismiss_button = 0x7f08004e;
}
