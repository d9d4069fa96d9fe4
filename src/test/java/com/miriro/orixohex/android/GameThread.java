package com.miriro.orixohex.android;

import android.os.Looper;

import com.badlogic.gdx.utils.Array;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the main looper and the game thread would do under Robolectric, where libGDX never draws a
 * frame and so never runs what was posted to it.
 */
final class GameThread {
    /**
     * Holds only static helpers; no instances.
     */
    private GameThread() {
    }

    /** Lets the main looper deliver what the managers and the stand-ins posted to it. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what was posted with Gdx.app.postRunnable, as the game thread would on its next frame. */
    static void runGameThread(AndroidLauncher activity) {
        Array<Runnable> posted = activity.getRunnables();
        Runnable[] toRun;
        // Copied and cleared under the lock that posting uses, so runnables posted while these run
        // wait for the next call.
        synchronized (posted) {
            toRun = posted.toArray(Runnable.class);
            posted.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }
}
