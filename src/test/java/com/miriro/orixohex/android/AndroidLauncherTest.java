/*
 * Builds the launcher activity under Robolectric and checks, in one test, that it reaches the
 * resumed stage and that its game view lies inside the content view. It also checks that the game
 * it hosts was given the Android manager types, the activity itself as application services, and a
 * Google Play Billing purchase manager. The activity is destroyed in a finally block, so a failing
 * assertion still tears it down.
 */
package com.miriro.orixohex.android;

import android.view.View;
import android.view.ViewParent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.managers.IAPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The game starts on Android: AndroidLauncher starts under Robolectric with the real managers and
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void launcherStartsWithTheAndroidManagers() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher activity = controller.get();
        try {
            // setup() should have carried the activity all the way to RESUMED.
            assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));

            // The game view sits in the activity's content view, where it gets its surface.
            View gameView = ((AndroidGraphics) activity.getGraphics()).getView();
            View content = activity.findViewById(android.R.id.content);
            ViewParent parent = gameView.getParent();
            // Climbs the parent chain until it reaches the content view or runs out. Null here
            // would mean the game view is not under the content view.
            while (parent != null && parent != content) {
                parent = parent.getParent();
            }
            assertSame(content, parent);

            MyGame game = (MyGame) activity.getApplicationListener();
            assertTrue(game.googleAdsServices instanceof GoogleAdsManager);
            assertTrue(game.platformServices instanceof PlatformManager);
            assertTrue(game.firebaseServices instanceof FirebaseManager);
            assertTrue(game.notificationServices instanceof MyNotificationManager);
            assertSame(activity, game.applicationServices);
            assertNotNull(game.iapManager);
            // purchaseManager is private in IAPManager, so reflection is used to read which
            // purchase manager the launcher gave it.
            Field purchaseManager = IAPManager.class.getDeclaredField("purchaseManager");
            purchaseManager.setAccessible(true);
            assertTrue(purchaseManager.get(game.iapManager) instanceof PurchaseManagerGoogleBilling);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
