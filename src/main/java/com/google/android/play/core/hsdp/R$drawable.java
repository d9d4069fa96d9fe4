/*
 * Android integer resource ID for a single drawable resource.
 */
package com.google.android.play.core.hsdp;

public final class R$drawable {
    public static int logo_play_prism_24dp = 0x7f070022;
}
