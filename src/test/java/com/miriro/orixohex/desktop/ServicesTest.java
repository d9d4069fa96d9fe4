/*
 * Runs the game with desktop service subclasses whose overrides append what they receive to the
 * shared calls array, then compares that record with what the game should have sent. The checks
 * cover remote config read from a temporary JSON file named by a system property, ads held back
 * until consent is answered, and analytics properties and level events. Each test assigns its
 * services to the harness before starting the game. tearDown clears the property so the file path
 * does not reach other tests.
 */
package com.miriro.orixohex.desktop;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.customButtons.PackButton;
import com.miriro.orixohex.library.SettingsWindow;
import com.miriro.orixohex.managers.listeners.ConsentEventListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServicesTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Not final, because the consent test replaces it with a harness that reports the Android
     * application type.
     */
    private GameHarness harness = new GameHarness();
    /**
     * Calls recorded in the order they arrive; tests compare it against an expected Array, so
     * order and count both matter.
     */
    private final Array<String> calls = new Array<>();

    @After
    public void tearDown() {
        System.clearProperty(DesktopFirebaseServices.REMOTE_CONFIG_PROPERTY);
        harness.dispose();
    }

    @Test
    public void remoteConfigFromTheLocalFileChangesNotificationTimeHintRewardAndAdsToUnlockAPack() throws Exception {
        File config = folder.newFile("remote.json");
        // The config sets the hint reward to 3, the number of ads needed to unlock a pack to 1,
        // and the notification time to 20:30.
        Files.write(config.toPath(), ("{general_settings:{rewardedAdConfig:{hintReward:3},levelPacksConfig:{adsToWatchToUnlock:1},"
                + "dailyRewardConfig:{notificationTimeHour:20,notificationTimeMinute:30}}}").getBytes("UTF-8"));
        System.setProperty(DesktopFirebaseServices.REMOTE_CONFIG_PROPERTY, config.getPath());
        harness.firebase = new DesktopFirebaseServices();
        harness.notifications = new DesktopNotificationServices() {
            @Override
            public void scheduleNotification(int id, String title, String message, boolean persist, int hour, int minute) {
                calls.add(hour + ":" + minute);
            }
        };
        MyGame game = harness.startToMainMenu();
        // Exactly one notification must be scheduled during startup, and at the configured hour
        // and minute.
        assertEquals(Array.with("20:30"), calls);

        harness.tap(GameHarness.field(game.animatedSplashScreen, "storeButton"));
        harness.tap(GameHarness.field(game.windowsManager.getStoreWindow(), "watchAdsButton"));
        // The count must be 12 plus the configured reward of 3.
        assertEquals(12 + 3, game.preferences.getNumberOfHints());

        harness.tap(GameHarness.field(game.windowsManager.getStoreWindow(), "closeButton"));
        harness.tap(GameHarness.field(game.animatedSplashScreen, "levelsButton"));
        harness.advance(1);
        PackButton pack5 = GameHarness.<Array<PackButton>>field(game.windowsManager.getLevelsWindow(), "packButtons").get(4);
        Actor packs = GameHarness.field(game.windowsManager.getLevelsWindow(), "packsScrollPane");
        // Dragging the scroll pane toward its top edge scrolls the pack list so that pack 5's
        // watch-ads button can be tapped.
        Vector2 top = packs.localToStageCoordinates(new Vector2(packs.getWidth() / 2, packs.getHeight()));
        harness.drag(packs, top.x, top.y);
        harness.advance(1);
        harness.tap(GameHarness.field(pack5, "watchAdsButton")); // scrolled into view
        // With adsToWatchToUnlock at 1, a single ad takes pack 5 straight to READY_TO_UNLOCK.
        assertEquals("one ad unlocks it", PackState.State.READY_TO_UNLOCK, pack5.getPackState().getState());
        PackButton pack1 = GameHarness.<Array<PackButton>>field(game.windowsManager.getLevelsWindow(), "packButtons").get(0);
        assertEquals("the first packs stay free", 0, pack1.getPackInfo().getRequiredAdsToUnlock());
    }

    @Test
    public void noAdLoadsWhileConsentIsNeededAndAdsLoadOnceItIsAnswered() {
        harness = new GameHarness(Application.ApplicationType.Android);
        // Single-element arrays let the anonymous class below read and update values the test
        // changes later, because captured locals must be effectively final.
        boolean[] consentNeeded = {true};
        ConsentEventListener[] dialog = new ConsentEventListener[1];
        harness.ads = new DesktopAdsServices() {
            @Override
            public boolean isConsentAnswerRequiredOnGoogleUMPLevel() {
                return consentNeeded[0];
            }

            @Override
            public void showGoogleUMPConsentDialog(ConsentEventListener listener) {
                // The listener is kept instead of showing anything, so the test decides when
                // consent is answered.
                dialog[0] = listener;
            }

            @Override
            public void loadInterstitialAd(boolean alsoLoadSecond) {
                calls.add("interstitial");
            }

            @Override
            public void loadRewardedVideoAd(RewardType rewardType) {
                calls.add(rewardType.name());
            }
        };
        harness.startToMainMenu();
        assertNotNull("the consent dialog is shown", dialog[0]);
        // No ad may load while the consent answer is still pending.
        assertEquals(0, calls.size);

        // The flag is cleared before the answer arrives, so any consent check made in response
        // already finds consent answered; the loads must then come as one interstitial, then
        // LEVEL_PACK, then HINT.
        consentNeeded[0] = false;
        dialog[0].onConsentAnswerObtained();
        assertEquals(Array.with("interstitial", "LEVEL_PACK", "HINT"), calls);
    }

    @Test
    public void userPropertiesAndEventsReachTheAnalyticsService() {
        harness.firebase = new DesktopFirebaseServices() {
            @Override
            public void setProperty(String property, String value) {
                calls.add(property + "=" + value);
            }

            @Override
            public void logLevelStart(String level) {
                calls.add("start " + level);
            }

            @Override
            public void logLevelComplete(String level, float time) {
                calls.add("complete " + level);
            }

            @Override
            public void logSingleStringParamEvent(String event, String value) {
                calls.add(event + " " + value);
            }
        };
        MyGame game = harness.startToMainMenu();
        // Passing false makes contains compare with equals, as the recorded strings are new
        // objects.
        assertTrue(calls.contains("notifications_active=true", false) && calls.contains("explicit_sign_out=false", false));

        // Cleared so that only the settings actions are recorded from here on.
        calls.clear();
        SettingsWindow settings = game.windowsManager.getSettingsWindow();
        harness.tap(GameHarness.field(game.animatedSplashScreen, "settingsButton"));
        harness.tap(GameHarness.field(settings, "notificationToggle"));
        assertTrue(calls.contains("notifications_active=false", false));
        harness.tap(GameHarness.field(settings, "socialTab"));
        harness.advance(1);
        harness.tap(GameHarness.field(settings, "contactUs"));
        // peek gives the last recorded call: contactUs is expected to log a more_games event with
        // that value.
        assertEquals("more_games contactUs", calls.peek());

        calls.clear();
        harness.tap(GameHarness.field(settings, "closeButton"));
        harness.tap(GameHarness.field(game.animatedSplashScreen, "playButton"));
        harness.advance(5);
        LevelController levelController = game.gameScreen.getLevelController();
        // Taps the hint button and advances 1.5 per round until the level is solved; the check
        // after the loop allows exactly one start and one complete for 1-1 and no other event.
        while (!levelController.isSolved()) {
            harness.tap(GameHarness.field(game.gameScreen, "hintButton"));
            harness.advance(1.5f);
        }
        assertEquals(Array.with("start 1-1", "complete 1-1"), calls);
    }
}
