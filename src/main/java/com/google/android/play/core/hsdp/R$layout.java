/*
 * Android integer resource IDs for two layout resources.
 */
package com.google.android.play.core.hsdp;

public final class R$layout {
    public static int hsdp_shim_activity = 0x7f0a0005;

    public static int sdk_loading_panel = 0x7f0a000f;
}
