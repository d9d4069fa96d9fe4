/*
 * Static block sets $r8$clinit to zero and discards getClassLoader's result; the class cannot be
 * instantiated.
 */
package com.google.android.play.core.review.internal;

public final class zzc {

    public static final int $r8$clinit;

    static {
        $r8$clinit = 0;
        zzc.class.getClassLoader();
    }

    private zzc() {
    }
}
