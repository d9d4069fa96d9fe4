/*
 * Covers unlocking pack 5 with rewarded ads from the levels window. The first test expects three
 * ads to bring the pack to READY_TO_UNLOCK, the unlock button to store it as UNLOCKED in
 * preferences, and its third level to open in the game screen with every window closed. The second
 * test starts on 5-1, reaches the levels window through the locked window's unlock button, and
 * expects unlocking to close the locked window and make the board touchable again. scrollToPack
 * brings a pack's button into view before it is tapped.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.customButtons.LevelButton;
import com.miriro.orixohex.customButtons.PackButton;
import com.miriro.orixohex.desktop.DesktopAdsServices;
import com.miriro.orixohex.managers.GamePreferences;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.screens.GameScreen;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelsWindowTest {
    private final GameHarness harness = new GameHarness();
    /**
     * Counted by the ads override, so the test can check that each watch tap shows exactly one ad
     * and the unlock tap shows none.
     */
    private int adsShown;

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void aPackNeedingAdsUnlocksAfterTheRequiredAdsAndItsLevelsOpen() {
        harness.ads = new DesktopAdsServices() {
            @Override
            public boolean tryToShowRewardedVideoAd(RewardType rewardType, RewardedAdEventListener listener) {
                adsShown++;
                // Every rewarded ad shown in this test must be for a level pack.
                assertEquals(RewardType.LEVEL_PACK, rewardType);
                // After counting, the call goes on to the desktop implementation with the same
                // listener, and the watched-ads count checked below depends on that.
                return super.tryToShowRewardedVideoAd(rewardType, listener);
            }
        };
        MyGame game = harness.startToMainMenu();
        harness.tap(GameHarness.<Actor>field(game.animatedSplashScreen, "levelsButton"));
        harness.advance(1);
        LevelsWindow levels = game.windowsManager.getLevelsWindow();
        PackButton pack5 = scrollToPack(levels, 5);

        for (int ad = 1; ad <= 3; ad++) {
            harness.tap(GameHarness.<Actor>field(pack5, "watchAdsButton"));
            assertEquals(ad, adsShown);
            assertEquals(ad, pack5.getPackState().getWatchedAdsCount());
        }
        assertEquals(PackState.State.READY_TO_UNLOCK, pack5.getPackState().getState());
        harness.tap(GameHarness.<Actor>field(pack5, "unlockButton"));
        assertEquals(3, adsShown);
        // A new GamePreferences on the same platform reads what was stored, so this checks the
        // saved state and not the button's in-memory state.
        assertEquals(PackState.State.UNLOCKED, new GamePreferences(harness.platform).getLevelPacksStateMap().get("5").getState());

        harness.tap(pack5);
        harness.advance(1);
        // currentView must be 2 after a pack is tapped; index 2 of levelButtons must then open
        // level 5-3, as checked below.
        assertEquals(2, (int) GameHarness.<Integer>field(levels, "currentView"));
        harness.tap(GameHarness.<Array<LevelButton>>field(levels, "levelButtons").get(2));
        harness.runUntil(() -> game.getScreen() instanceof GameScreen, 5);
        harness.advance(1);
        assertEquals("5-3", game.gameScreen.getLevelController().getLevelInfo().getLevelFilename());
        assertTrue(game.windowsManager.getOpenWindows().isEmpty());
    }

    @Test
    public void unlockingThePackInPlayClosesItsLockedWindowAndFreesTheBoard() {
        MyGame game = harness.startToMainMenu();
        game.transitionToGameScreen("5-1");
        harness.advance(2);
        harness.tap(GameHarness.<Actor>field(game.windowsManager.getLevelPackLockedWindow(), "unlock"));
        harness.advance(1);
        PackButton pack5 = scrollToPack(game.windowsManager.getLevelsWindow(), 5);
        // No ads override here, so the three taps go through the default desktop ads service.
        for (int ad = 1; ad <= 3; ad++) harness.tap(GameHarness.<Actor>field(pack5, "watchAdsButton"));
        harness.tap(GameHarness.<Actor>field(pack5, "unlockButton"));

        assertFalse(game.windowsManager.getOpenWindows().contains(game.windowsManager.getLevelPackLockedWindow(), true));
        assertEquals(Touchable.enabled, game.gameScreen.getLevelController().getTouchable());
    }

    /**
     * Takes the pack's button by its 1-based number, scrolls the pane so that the button's whole
     * rectangle is centred both ways, and uses updateVisualScroll to jump past the scroll
     * animation. One frame then runs so positions are current before the caller taps.
     */
    private PackButton scrollToPack(LevelsWindow levels, int pack) {
        PackButton button = GameHarness.<Array<PackButton>>field(levels, "packButtons").get(pack - 1);
        ScrollPane scroll = GameHarness.field(levels, "packsScrollPane");
        scroll.scrollTo(button.getX(), button.getY(), button.getWidth(), button.getHeight(), true, true);
        scroll.updateVisualScroll();
        harness.frame();
        return button;
    }
}
