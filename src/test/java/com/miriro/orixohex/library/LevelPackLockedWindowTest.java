/*
 * Moves with the right arrow from 4-20 to 5-1, whose pack is locked: the level still loads, but
 * the locked window comes to the front and the board stops taking touches. The window's unlock
 * button opens the levels window at view 1, and closing that window brings the locked window back
 * to the front. Its home button must return to the splash screen with no window left open.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.screens.AnimatedSplashScreen;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LevelPackLockedWindowTest {
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void aLockedPacksLevelIsShownBehindTheLockedWindowWhoseButtonsOpenLevelsAndGoHome() {
        MyGame game = harness.startToMainMenu();
        game.transitionToGameScreen("4-20");
        harness.advance(2);
        harness.tap(GameHarness.<Actor>field(game.gameScreen, "rightArrow"));
        harness.advance(1);

        LevelPackLockedWindow locked = game.windowsManager.getLevelPackLockedWindow();
        assertEquals("5-1", game.gameScreen.getLevelController().getLevelInfo().getLevelFilename());
        assertSame(locked, game.windowsManager.getWindowFront());
        // A disabled level controller keeps the board from reacting while the locked window is up.
        assertEquals(Touchable.disabled, game.gameScreen.getLevelController().getTouchable());

        harness.tap(GameHarness.<Actor>field(locked, "unlock"));
        harness.advance(1);
        assertSame(game.windowsManager.getLevelsWindow(), game.windowsManager.getWindowFront());
        // The cast unboxes the Integer, so assertEquals compares two numbers rather than an int
        // against an Integer object.
        assertEquals(1, (int) GameHarness.<Integer>field(game.windowsManager.getLevelsWindow(), "currentView"));

        harness.tap(GameHarness.<Actor>field(game.windowsManager.getLevelsWindow(), "closeButton"));
        harness.advance(1);
        // Closing the levels window must leave the locked window in front, not reveal a playable
        // board.
        assertSame(locked, game.windowsManager.getWindowFront());
        harness.tap(GameHarness.<Actor>field(locked, "home"));
        harness.runUntil(() -> game.getScreen() instanceof AnimatedSplashScreen, 5);
        assertTrue(game.windowsManager.getOpenWindows().isEmpty());
    }
}
