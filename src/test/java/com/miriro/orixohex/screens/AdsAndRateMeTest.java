/*
 * Plays levels on an Android harness with the ad and Firebase services replaced. Every
 * interstitial request is counted and reported as shown, and the remote config returns the given
 * JSON for every key. start reaches the game screen through the main menu's play button.
 * solveWithHints solves the current level by tapping hints and waits for the next level, so each
 * call is one completed level. The tests assert when interstitials, the remove-ads offer and the
 * two rate-me windows appear, and that rate-me answers survive a restart.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Application;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.desktop.DesktopAdsServices;
import com.miriro.orixohex.desktop.DesktopFirebaseServices;
import com.miriro.orixohex.enums.LegacyRateMeStatus;
import com.miriro.orixohex.library.AbstractWindow;
import com.miriro.orixohex.library.LegacyRateMeWindow;
import com.miriro.orixohex.library.RateMeFlowWindow;
import com.miriro.orixohex.library.RemoveAdsWindow;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdsAndRateMeTest {
    private final GameHarness harness = new GameHarness(Application.ApplicationType.Android);
    /**
     * Counts calls to tryToShowInterstitialAd for the whole test; it is not reset by a second
     * start.
     */
    private int interstitials;
    private MyGame game;

    @After
    public void tearDown() {
        harness.dispose();
    }

    /**
     * The services are replaced before startToMainMenu, so the game started there uses these
     * overrides; a second call builds fresh ones for the new game.
     */
    private void start(String generalSettings) {
        harness.ads = new DesktopAdsServices() {
            @Override
            public boolean tryToShowInterstitialAd(boolean alsoShowSecond) {
                interstitials++;
                return true;
            }
        };
        harness.firebase = new DesktopFirebaseServices() {
            @Override
            public String remoteConfigGetString(String key) {
                return generalSettings;
            }
        };
        game = harness.startToMainMenu();
        harness.tap(GameHarness.field(game.animatedSplashScreen, "playButton"));
        harness.runUntil(() -> game.getScreen() == game.gameScreen, 10);
        harness.advance(2);
    }

    /** Taps the hint button until the level is solved, then waits for the next level to load. */
    private void solveWithHints() {
        LevelController levelController = game.gameScreen.getLevelController();
        String level = levelController.getLevelInfo().getLevelFilename();
        // Each hint tap is followed by 1.5 seconds of advance before isSolved is checked again.
        while (!levelController.isSolved()) {
            harness.tap(GameHarness.field(game.gameScreen, "hintButton"));
            harness.advance(1.5f);
        }
        // The filename captured before solving marks the old level; the wait ends once a different
        // level has loaded.
        harness.runUntil(() -> !levelController.getLevelInfo().getLevelFilename().equals(level), 10);
        harness.advance(1);
    }

    private boolean isOpen(AbstractWindow window) {
        // Passing true to contains compares by reference, so only this exact window instance
        // counts as open.
        return game.windowsManager.getOpenWindows().contains(window, true);
    }

    @Test
    public void interstitialShowsPastTheMinimumOnceTheTimerIsDueAndRemoveAdsIsOfferedOnce() {
        // With a minimum of 1 completed level and both intervals at 1, the first solved level
        // gives no interstitial and the second gives one. The remove-ads threshold of 2 also opens
        // that window at the second level.
        start("{interstitialAdConfig:{minLevelCompleteCountBeforeShowingAds:1,timeInterval:1,levelInterval:1},removeAdsWindowConfig:{levelCompleteThreshold:2}}");
        solveWithHints();
        assertEquals("one solved level is not past the minimum", 0, interstitials);
        solveWithHints();
        assertEquals(1, interstitials);
        RemoveAdsWindow removeAds = game.windowsManager.getRemoveAdsWindow();
        assertTrue(isOpen(removeAds));
        harness.tap(GameHarness.field(removeAds, "closeButton"));
        assertFalse(isOpen(removeAds));

        // The right arrow moves from 1-3 to 1-4 without completing a level, so the count stays 1.
        // Solving 1-4 then shows the second interstitial, but not the remove-ads window again.
        harness.tap(GameHarness.field(game.gameScreen, "rightArrow"));
        harness.advance(2);
        assertEquals("1-4", game.gameScreen.getLevelController().getLevelInfo().getLevelFilename());
        assertEquals("the countdowns started again", 1, interstitials);
        solveWithHints();
        assertEquals(2, interstitials);
        assertFalse("the offer is made once", isOpen(removeAds));
    }

    @Test
    public void rateMeFlowThenLegacyWindowAtTheirThresholdsKeepTheAnswers() {
        // With thresholds 1 and 2, the flow window opens after the first solved level, and after
        // the restart the legacy window opens alone at the second.
        String settings = "{rateMeWindowConfig:{levelThresholds:[1,2]}}";
        start(settings);
        solveWithHints();
        RateMeFlowWindow flow = game.windowsManager.getRateMeFlowWindow();
        assertTrue(isOpen(flow));
        // The first yes stores YES_ENJOYING; the second closes the flow window, leaves YES_RATING
        // stored (as read back after the restart) and opens the legacy window.
        harness.tap(GameHarness.field(flow, "yesButton"));
        harness.advance(0.5f);
        assertEquals(RateMeFlowWindow.RateMeFlowStatus.YES_ENJOYING, game.preferences.getRateMeFlowStatus());
        harness.tap(GameHarness.field(flow, "yesButton"));
        harness.advance(0.5f);
        assertFalse(isOpen(flow));
        LegacyRateMeWindow legacy = game.windowsManager.getLegacyRateMeWindow();
        assertTrue("the platform has no review dialog", isOpen(legacy));
        // maybeLater stores LATER, which the restart below reads back.
        harness.tap(GameHarness.field(legacy, "maybeLater"));
        assertFalse(isOpen(legacy));

        // the next run of the program keeps the answers and asks again at the next threshold
        game.dispose();
        // The same harness starts a new game with fresh services, so only what the preferences
        // stored carries over.
        start(settings);
        assertEquals(RateMeFlowWindow.RateMeFlowStatus.YES_RATING, game.preferences.getRateMeFlowStatus());
        assertEquals(LegacyRateMeStatus.LATER, game.preferences.getLegacyRateMeStatus());
        solveWithHints();
        legacy = game.windowsManager.getLegacyRateMeWindow();
        assertFalse(isOpen(game.windowsManager.getRateMeFlowWindow()));
        assertTrue(isOpen(legacy));
        harness.tap(GameHarness.field(legacy, "never"));
        assertEquals(LegacyRateMeStatus.NEVER, game.preferences.getLegacyRateMeStatus());
        // Two showings in all, one per threshold.
        assertEquals(2, game.preferences.getRateMeWindowDisplayedCount());
    }
}
