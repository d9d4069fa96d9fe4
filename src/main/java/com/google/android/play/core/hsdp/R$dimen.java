/*
 * Android integer resource ID for a single dimension resource.
 */
package com.google.android.play.core.hsdp;

public final class R$dimen {
    public static int sdk_hsdp_loading_ui_height = 0x7f060018;
}
