/*
 * Starts the game as an Android activity and answers platform queries for it. onCreate configures
 * the libGDX view and builds the ads, platform, Firebase and notification managers, then passes
 * them to the game. After that it hands the created view to the managers that need it and runs
 * their setup. The activity also records device memory to pick a performance tier, and it tracks
 * display-cutout safe insets that trigger a game resize when they change. It supplies a
 * media-stream audio backend and forwards intents, activity results and permission results to the
 * managers.
 */
package com.miriro.orixohex.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;

import androidx.core.view.ViewCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AsynchronousAndroidAudio;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.PerformanceLevel;
import com.miriro.orixohex.managers.listeners.ApplicationServices;

@SuppressWarnings("FieldCanBeLocal")
public class AndroidLauncher extends AndroidApplication implements ApplicationServices {
    private MyGame myGame;
    private View gameView;
    private GoogleAdsManager googleAdsManager;
    private PlatformManager platformManager;
    private FirebaseManager firebaseManager;
    private MyNotificationManager notificationManager;

    /**
     * Total RAM in megabytes, or -1 when it could not be read; getDevicePerformanceLevel treats -1
     * as unknown.
     */
    private long deviceMemory = -1;
    /**
     * Cutout safe insets in pixels, returned by the getters below. They stay 0 until an inset
     * callback reports a cutout.
     */
    private int safeInsetLeft;
    private int safeInsetTop;
    private int safeInsetRight;
    private int safeInsetBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested first because Android only accepts window features before any content view is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        // Two samples turn on multisample anti-aliasing, and the next line asks for 8 bits in each
        // of red, green, blue and alpha.
        config.numSamples = 2;
        config.useImmersiveMode = true;
        config.r = config.g = config.b = config.a = 8;

        try {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memInfo);
            // Divides bytes by 1,048,576; a 3 GiB device (3,221,225,472 bytes) gives 3072.
            deviceMemory = memInfo.totalMem / 0x100000L; // in MB
        } catch (Exception e) {
            System.out.println("Could not determine memory info. " + e);
        }

        googleAdsManager = new GoogleAdsManager(this);
        platformManager = new PlatformManager(this);
        firebaseManager = new FirebaseManager(this);
        notificationManager = new MyNotificationManager(this);
        // The managers are built first because the game takes them in its constructor; the
        // activity itself is passed as the ApplicationServices implementation.
        myGame = new MyGame(googleAdsManager, platformManager, firebaseManager, notificationManager, this,
                new MyGame.GameSettings().setPurchaseManager(new PurchaseManagerGoogleBilling(this)));
        // initializeForView creates the render view. Only after this can the view go to the ads
        // and platform managers, and their setup runs after they have it.
        gameView = initializeForView(myGame, config);
        platformManager.setGameView(gameView);
        googleAdsManager.setGameView(gameView);
        googleAdsManager.updateView();
        platformManager.setup();
        firebaseManager.setup();

        // Registered after the game is initialized, because a change in the insets posts a resize
        // to the game's application listener.
        initSafeAreaInsetsListener();
    }

    private void initSafeAreaInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(getApplicationWindow().getDecorView(),
                (v, insets) -> {
                    updateSafeAreaInsets();
                    return insets;
        });
    }

    private void updateSafeAreaInsets() {
        // Cutout data exists only from API 28 (Android P); on older devices the insets stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DisplayCutout cutout = getApplicationWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                // When there is no cutout, the previous insets stay in place and no resize is
                // posted.
                if (cutout == null) {
                    return;
                }
                // Compared before the fields are overwritten, so a change can be detected; an
                // unchanged cutout posts nothing.
                boolean isChanged = safeInsetLeft != cutout.getSafeInsetLeft()
                        || safeInsetRight != cutout.getSafeInsetRight()
                        || safeInsetTop != cutout.getSafeInsetTop()
                        || safeInsetBottom != cutout.getSafeInsetBottom();
                safeInsetRight = cutout.getSafeInsetRight();
                safeInsetBottom = cutout.getSafeInsetBottom();
                safeInsetTop = cutout.getSafeInsetTop();
                safeInsetLeft = cutout.getSafeInsetLeft();
                if (isChanged) {
                    // Posted to the render thread so that resize runs alongside the other game
                    // calls, and the game can then read the new insets through the getters.
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log("AndroidGraphics", "Safe area requires update.");
                        getApplicationListener().resize(graphics.getWidth(), graphics.getHeight());
                    });
                }
            } catch (UnsupportedOperationException e) {
                Gdx.app.log("AndroidGraphics", "Unable to get safe area insets");
            }
        }
    }

    @Override
    public PerformanceLevel getDevicePerformanceLevel() {
        if (deviceMemory == -1) {
            return PerformanceLevel.AVERAGE;
        } else if (deviceMemory < 2000) {
            return PerformanceLevel.WEAK;
        } else if (deviceMemory < 4000) {
            return PerformanceLevel.AVERAGE;
        } else {
            return PerformanceLevel.STRONG;
        }
    }

    @Override
    public int getSafeInsetLeft() {
        return safeInsetLeft;
    }

    @Override
    public int getSafeInsetTop() {
        return safeInsetTop;
    }

    @Override
    public int getSafeInsetRight() {
        return safeInsetRight;
    }

    @Override
    public int getSafeInsetBottom() {
        return safeInsetBottom;
    }



    // asynchronous audio whose media players play as music/media
    @Override
    public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
        return new AsynchronousAndroidAudio(context, config) {
            @Override
            protected MediaPlayer createMediaPlayer() {
                MediaPlayer mediaPlayer = new MediaPlayer();
                // Each new player gets these attributes before it has a data source, so all music
                // and media playback goes through the media stream and its volume.
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build());
                return mediaPlayer;
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs while the activity already exists, so false is passed as openedApp.
        firebaseManager.onNewIntent(intent, false);
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // The platform manager receives the result after the superclass has handled it.
        platformManager.onActivityResult(request, response, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the notification permission request code is handled. An empty grantResults array,
        // which Android sends when a request is cancelled, is skipped before the first result is
        // read.
        if (requestCode == MyNotificationManager.NOTIFICATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }
}
