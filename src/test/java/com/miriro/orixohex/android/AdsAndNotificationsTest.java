/*
 * Starts the Android launcher under Robolectric and drives its ad, consent, notification and
 * device-service managers directly. Their effects are checked through static records on the ad and
 * consent classes and through Robolectric shadows of the system services. Main-looper work is
 * released with idle(). Anything the managers hand to the game is delivered only when
 * runGameThread drains the activity's runnables, so a test can assert the state both before and
 * after the game hears of it. The static records are reset before every test, and the activity is
 * torn down after it.
 */
package com.miriro.orixohex.android;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.UserMessagingPlatform;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.R;
import com.miriro.orixohex.enums.PerformanceLevel;
import com.miriro.orixohex.managers.listeners.ConsentEventListener;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.services.GoogleAdsServices.RewardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.miriro.orixohex.android.GameThread.idle;
import static com.miriro.orixohex.android.GameThread.runGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads, consent, the daily notification and the launcher's device services (performance level, safe
 * insets, music) on Android, through the activity Robolectric builds and the managers it creates.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndNotificationsTest {
    /**
     * Set by start(); tearDown destroys whatever activity it still holds.
     */
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;

    @Before
    public void setUp() {
        // These records are static, so without clearing them, counts and flags from one test would
        // carry into the next.
        InterstitialAd.loads.clear();
        InterstitialAd.shown.clear();
        RewardedAd.shown.clear();
        UserMessagingPlatform.consentRequired = false;
        UserMessagingPlatform.consentAnswered = false;
        UserMessagingPlatform.formsShown = 0;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy, so each test ends with its
            // activity destroyed before the next one builds another.
            controller.pause().stop().destroy();
        }
    }

    private AndroidLauncher start() {
        // setup() carries the new activity through creation up to resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        // what the managers posted while starting is for a game that never runs create() here
        idle();
        // Cleared so that later size checks and runGameThread calls see only what the test itself
        // caused.
        activity.getRunnables().clear();
        return activity;
    }

    private GoogleAdsManager ads() {
        // The game is the activity's application listener, and its ad service is the
        // GoogleAdsManager the launcher created.
        return (GoogleAdsManager) ((MyGame) activity.getApplicationListener()).googleAdsServices;
    }

    private static String npa(InterstitialAd ad) {
        // Returns the npa value from the AdMob adapter's extras bundle, or null when the request
        // carries no extras for that adapter.
        return ad.request.networkExtras.containsKey(AdMobAdapter.class)
                ? ad.request.networkExtras.get(AdMobAdapter.class).getString("npa") : null;
    }

    @Test
    public void adRequestsAreNonPersonalizedOnlyWhenAsked() {
        start();
        ads().setPersonalizedStatus(false);
        ads().loadInterstitialAd(false);
        ads().setPersonalizedStatus(true);
        ads().loadInterstitialAd(true);
        List<InterstitialAd> loads = InterstitialAd.loads;
        assertEquals(6, loads.size());
        // The first three recorded requests carry npa "1" and the last three carry none, so the
        // flag affects only the requests made after it is set.
        for (int i = 0; i < 3; i++) {
            assertEquals("1", npa(loads.get(i)));
            assertNull(npa(loads.get(3 + i)));
        }
    }

    @Test
    public void interstitialsShowTheFirstLoadedThenTheSecondAndReload() {
        start();
        ads().loadInterstitialAd(true);
        List<InterstitialAd> loads = InterstitialAd.loads;
        // high, medium, low for the first ad, then the same for the second; the first asked is shown
        assertEquals(6, loads.size());
        // Lets the six loads complete on the main looper before anything is shown.
        idle();
        // Shows the high unit of the first ad, loads[0], while the second ad's high unit,
        // loads[3], waits.
        assertTrue(ads().tryToShowInterstitialAd(true));
        assertTrue(loads.get(0).isShown);
        assertFalse(loads.get(3).isShown);
        idle();
        // the second ad follows the first's dismissal, and each dismissed unit loads again
        assertTrue(loads.get(3).isShown);
        // The 6 first loads plus one reload for each of the two dismissed units give 8.
        assertEquals(8, loads.size());
        assertEquals(2, InterstitialAd.shown.size());
        // The first ad shown comes from the high unit id in the app's string resources.
        assertEquals(activity.getString(R.string.interstitial_high_ad_unit_id), InterstitialAd.shown.get(0));

        // with the high unit shown and not yet back, the medium one is the first loaded
        ads().tryToShowInterstitialAd(false);
        // runOneTask runs only the next queued main-looper task, unlike idle(), so later queued
        // work is still pending when the next show is tried.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ads().tryToShowInterstitialAd(false));
        // loads[1] is the medium unit of the first ad.
        assertTrue(loads.get(1).isShown);
    }

    @Test
    public void rewardedAdsLoadWhenAskedAndGrantTheRewardOnTheGameThread() {
        start();
        List<String> heard = new ArrayList<>();
        // Records each callback as text, so the order of the loading notice and the reward can be
        // compared.
        RewardedAdEventListener listener = new RewardedAdEventListener() {
            @Override
            public void onUserDidEarnReward(RewardType rewardType) {
                heard.add("reward " + rewardType);
            }

            @Override
            public void onTriedToShowAdButVideoIsLoading() {
                heard.add("loading");
            }
        };
        for (RewardType type : RewardType.values()) {
            heard.clear();
            // Nothing is loaded for this type yet, so the show fails and the listener hears
            // "loading" before the call returns.
            assertFalse(ads().tryToShowRewardedVideoAd(type, listener));
            assertEquals(List.of("loading"), heard);
            // Lets the rewarded ad load so the second try can show it.
            idle();
            assertTrue(ads().tryToShowRewardedVideoAd(type, listener));
            idle();
            // The ad has been shown, but the reward has not reached the listener yet; it waits
            // among the activity's runnables.
            assertEquals(1, heard.size());
            runGameThread(activity);
            assertEquals(List.of("loading", "reward " + type), heard);
        }
        assertEquals(2, RewardedAd.shown.size());
    }

    @Test
    public void consentFormIsShownWhenRequiredAndTheGameHearsTheAnswer() {
        // Set before start(), so the activity is created while consent is still required.
        UserMessagingPlatform.consentRequired = true;
        start();
        assertTrue(ads().isConsentAnswerRequiredOnGoogleUMPLevel());
        boolean[] answered = {false};
        ads().showGoogleUMPConsentDialog(new ConsentEventListener() {
            @Override
            public void onConsentAnswerObtained() {
                answered[0] = true;
            }
        });
        // Running the main looper shows the form and takes the answer, but the game's listener is
        // called only once the game thread runs.
        idle();
        assertEquals(1, UserMessagingPlatform.formsShown);
        assertFalse(ads().isConsentAnswerRequiredOnGoogleUMPLevel());
        assertFalse(answered[0]);
        runGameThread(activity);
        assertTrue(answered[0]);

        // Shows the privacy options form, which is counted as the second form shown.
        ads().showGoogleUMPPrivacyOptionsForm();
        idle();
        assertEquals(2, UserMessagingPlatform.formsShown);
    }

    @Test
    public void dailyNotificationIsScheduledPostedClearedAndRearmedAfterReboot() throws Exception {
        start();
        Context context = activity.getApplicationContext();
        MyNotificationManager notifications = (MyNotificationManager)
                ((MyGame) activity.getApplicationListener()).notificationServices;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        long before = System.currentTimeMillis();
        // Schedules notification id 1000 with this title and text for hour 9, minute 30.
        notifications.scheduleNotification(1000, "Daily reward", "Come back", true, 9, 30);
        idle();
        // Without the notification permission, scheduling also requests it from the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9301, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger is the next 9:30 after the test began: later than that moment and no more
        // than a day ahead, then repeating daily.
        assertTrue(alarm.getTriggerAtMs() > before && alarm.getTriggerAtMs() <= before + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Fires the alarm's pending intent as the system would at the trigger time, and the
        // receiver it targets posts the notification.
        alarm.operation.send();
        idle();
        Notification notification = posted.getNotification(1000);
        assertNotNull(notification);
        assertEquals("Daily reward", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Daily reminders", ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()).getName().toString());
        assertEquals(R.drawable.ic_stat_notification, notification.getSmallIcon().getResId());
        assertEquals(context.getColor(R.color.notification_colorAccent), notification.color);
        notifications.clearNotification(1000);
        assertNull(posted.getNotification(1000));

        // a reboot drops the alarm; the boot receiver sets it again
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot receiver sets the same trigger time as the cancelled alarm.
        assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        notifications.cancelScheduledNotification(1000);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Once the schedule is cancelled, a boot sets nothing, so cancelling also removes what the
        // boot receiver would restore.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // once granted, the permission is not asked again
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications.scheduleNotification(1000, "Daily reward", "Come back", true, 9, 30);
        idle();
        // assertSame shows that no new request replaced the earlier one.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void performanceLevelFollowsDeviceMemory() {
        // 0x100000 bytes is 1 MiB, so the three devices have 1500, 3000 and 6000 MiB in total.
        long mb = 0x100000L;
        long[] memory = {1500 * mb, 3000 * mb, 6000 * mb};
        PerformanceLevel[] expected = {PerformanceLevel.WEAK, PerformanceLevel.AVERAGE, PerformanceLevel.STRONG};
        for (int i = 0; i < memory.length; i++) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            info.totalMem = memory[i];
            // Set before each start(), so each fresh activity is created with that memory size.
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
            assertEquals(expected[i], start().getDevicePerformanceLevel());
            // Each activity is destroyed here and the field cleared, so tearDown does not destroy
            // it a second time.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void safeInsetsComeFromTheDisplayCutout() {
        start();
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(10, 80, 20, 40), null, null, null, null))
                .build();
        // as the platform does: the window's root insets become these, then they are dispatched
        ReflectionHelpers.setField(decor.getViewRootImpl(), "mLastWindowInsets", insets);
        decor.dispatchApplyWindowInsets(insets);
        assertEquals(10, activity.getSafeInsetLeft());
        assertEquals(80, activity.getSafeInsetTop());
        assertEquals(20, activity.getSafeInsetRight());
        assertEquals(40, activity.getSafeInsetBottom());
        // the game is resized on its own thread to lay out within them
        assertEquals(1, activity.getRunnables().size);
    }

    @Test
    public void musicPlaysThroughAMediaPlayerForMusic() throws Exception {
        start();
        // Every data source reports a 520 ms duration with no preparation delay, so play() can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(520, 0));
        Music music = Gdx.audio.newMusic(Gdx.files.internal("audio/InfinityEnergy.mp3"));
        music.play();
        // The music object's private player field gives the MediaPlayer it plays through.
        MediaPlayer player = ReflectionHelpers.getField(music, "player");
        assertTrue(player.isPlaying());
        AudioAttributes attributes = shadowOf(player).getAudioAttributes();
        // The player is set up for music content with media usage.
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, attributes.getContentType());
        assertEquals(AudioAttributes.USAGE_MEDIA, attributes.getUsage());
        music.dispose();
    }
}
