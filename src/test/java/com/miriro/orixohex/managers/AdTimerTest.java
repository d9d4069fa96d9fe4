/*
 * Checks the interstitial ad countdowns: one on completed levels and one on elapsed time, both
 * kept in the game's preferences. start swaps in Firebase services whose remote config returns
 * generalSettings for every key. It then starts the game and replays the fetched-and-activated
 * callback. Because the override reads the field on each call, a test can change generalSettings
 * later and call the callback again to feed in a new config.
 */
package com.miriro.orixohex.managers;

import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.desktop.DesktopFirebaseServices;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdTimerTest {
    private final GameHarness harness = new GameHarness();
    private String generalSettings = "";

    @After
    public void tearDown() {
        harness.dispose();
    }

    private MyGame start(String settings) {
        generalSettings = settings;
        harness.firebase = new DesktopFirebaseServices() {
            @Override
            public String remoteConfigGetString(String key) {
                return generalSettings;
            }
        };
        MyGame game = harness.start();
        // the remote config as it arrives at start, before the splash screen stops refreshes
        game.onRemoteConfigFetchedAndActivated();
        return game;
    }

    @Test
    public void interstitialIsDueOnlyOnceBothCountdownsRunOutAndResetStartsThemAgain() {
        // Both intervals are 2. Three decrements bring the level counter to 0 and no lower, but
        // the time countdown still blocks the ad until 2.1 seconds pass and it reaches 0.
        MyGame game = start("{interstitialAdConfig:{timeInterval:2,levelInterval:2}}");
        AdTimer adTimer = game.getAdTimer();

        adTimer.decrementLevelCounter();
        adTimer.decrementLevelCounter();
        adTimer.decrementLevelCounter();
        assertEquals(0, game.preferences.getLevelsCountBeforeShowingAds());
        assertFalse("time is left", adTimer.isTimeToShowInterstitialAd());

        harness.advance(2.1f);
        assertTrue(adTimer.isTimeToShowInterstitialAd());
        assertEquals(0f, game.preferences.getTimeBeforeShowingAds(), 0);

        // reset puts both countdowns back at the configured 2 and 2. After another 2.1 seconds the
        // time is up, but the level countdown still blocks the ad.
        adTimer.reset();
        assertFalse(adTimer.isTimeToShowInterstitialAd());
        assertEquals(2f, game.preferences.getTimeBeforeShowingAds(), 0);
        assertEquals(2, game.preferences.getLevelsCountBeforeShowingAds());

        harness.advance(2.1f);
        assertFalse("a level is still to be completed", adTimer.isTimeToShowInterstitialAd());
    }

    @Test
    public void countdownsAreStoredAndANewConfigShortensThem() {
        // With an empty config the asserts show starting values of 5 levels and about 180 seconds:
        // one decrement and 1.1 seconds leave 4 and about 179.
        MyGame game = start("");
        game.getAdTimer().decrementLevelCounter();
        harness.advance(1.1f);
        assertEquals(4, game.preferences.getLevelsCountBeforeShowingAds());
        assertEquals(179f, game.preferences.getTimeBeforeShowingAds(), 0.1f);

        // A time interval of 30, below the stored 179, replaces it. A level interval of 9, above
        // the stored 4, leaves the level count at 4.
        generalSettings = "{interstitialAdConfig:{timeInterval:30,levelInterval:9}}";
        game.onRemoteConfigFetchedAndActivated();
        assertEquals(30f, game.preferences.getTimeBeforeShowingAds(), 0);
        assertEquals(4, game.preferences.getLevelsCountBeforeShowingAds());
    }
}
