// Stand-in for Google Play services' com.google.android.gms.common.wrappers.InstantApps: the game
// always runs as an installed app, never as an instant app.
package com.google.android.gms.common.wrappers;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return false;
    }
}
