/*
 * Android integer resource IDs for four color resources, one public static int field per resource
 * name.
 */
package com.google.android.play.core.hsdp;

public final class R$color {
    public static int background_dark = 0x7f050002;

    public static int background_light = 0x7f050003;

    public static int dismiss_icon_grey_500 = 0x7f050015;

    public static int dismiss_icon_grey_700 = 0x7f050016;
}
