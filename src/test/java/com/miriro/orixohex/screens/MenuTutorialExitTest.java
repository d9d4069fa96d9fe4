/*
 * Drives the game through GameHarness to check three player paths. The first is sliding the bottom
 * menu open and shut, then finding it as it was left after a restart. The second is the tutorial
 * text, hand and Undo pointer across the first four levels. The third is Escape on the main menu
 * closing an open window or opening the exit window. Each test starts from the main menu, and
 * play() taps Play and waits for the level. Widgets and flags are fetched by field name through
 * GameHarness.field, so those names must match the screens' fields.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.models.NodeCell;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTutorialExitTest {
    /**
     * A new harness comes with each test instance, since JUnit makes one instance per test, and
     * tearDown disposes it afterwards.
     */
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    /** From the main menu, taps Play and waits until the level has popped in and the UI has slid in. */
    private GameScreen play(MyGame game) {
        harness.tap(GameHarness.field(game.animatedSplashScreen, "playButton"));
        // Waits, with a limit of 10, until the game screen is current and its level controller
        // reports the level loaded; the advance that follows lets the pop-in and slide-in finish.
        harness.runUntil(() -> game.getScreen() == game.gameScreen && GameHarness.<Boolean>field(game.gameScreen.getLevelController(), "levelIsLoaded"), 10);
        harness.advance(1);
        return game.gameScreen;
    }

    /** Where the bottom menu sits on the screen: 0 when shown, below the screen's bottom when hidden. */
    private static float menuY(GameScreen screen) {
        return GameHarness.<Actor>field(screen, "bottomMenuTable").getY();
    }

    @Test
    public void bottomMenuOpensAndClosesAndStaysAsThePlayerLeftItAfterARestart() {
        GameScreen screen = play(harness.startToMainMenu());
        // The hidden position is read rather than fixed, so the test does not depend on the menu's
        // height.
        float hidden = menuY(screen);
        assertTrue("hidden at first: " + hidden, hidden < 0);

        harness.tap(GameHarness.field(screen, "bottomMenuArrowUp"));
        // One advance gives the slide time to finish before the position is read.
        harness.advance(1);
        assertEquals(0, menuY(screen), 0.01f);
        harness.tap(GameHarness.field(screen, "bottomMenuArrowDown"));
        harness.advance(1);
        assertEquals(hidden, menuY(screen), 0.01f);
        harness.tap(GameHarness.field(screen, "bottomMenuArrowUp"));
        harness.advance(1);

        // Disposing and starting again stands for a restart: the menu was left open, so it must
        // come back at y 0 with the up arrow fully transparent.
        harness.dispose();
        screen = play(harness.startToMainMenu());
        assertEquals(0, menuY(screen), 0.01f);
        assertEquals(0, GameHarness.<Actor>field(screen, "bottomMenuArrowUp").getColor().a, 0);
    }

    @Test
    public void tutorialTextsShowOnTheirLevelsWithTheHandOnTheFirstAndTheUndoPointerOnAWrongMoveInTheFourth() {
        MyGame game = harness.startToMainMenu();
        GameScreen screen = play(game);
        Label text = GameHarness.field(screen, "tutorialLabel");
        Actor hand = GameHarness.field(screen, "tutorialGestureImage");
        assertTrue(text.isVisible() && hand.isVisible());
        // The expected text comes from the localization bundle, so the check holds in any
        // language.
        assertEquals(game.localizationManager.getBundle().get("tutorial1"), text.getText().toString());

        Actor next = GameHarness.field(screen, "rightArrow");
        // Three taps on the right arrow move from the first level to 1-4, which the level filename
        // below confirms.
        harness.tap(next);
        harness.advance(2);
        assertFalse("no tutorial on 1-2", text.isVisible() || hand.isVisible());
        harness.tap(next);
        harness.advance(0.5f);
        harness.tap(next);
        harness.advance(2);
        LevelController levelController = screen.getLevelController();
        assertEquals("1-4", levelController.getLevelInfo().getLevelFilename());
        assertTrue(text.isVisible());
        assertEquals(game.localizationManager.getBundle().get("tutorial3"), text.getText().toString());
        assertFalse(hand.isVisible());

        // with the menu open, the count-1 node played first points the hand at Undo
        harness.tap(GameHarness.field(screen, "bottomMenuArrowUp"));
        harness.advance(1);
        // Keeps the last node whose count is 1; if the level had none, the centre computation
        // below would throw a NullPointerException.
        NodeCell one = null;
        for (NodeCell node : GameHarness.<Array<NodeCell>>field(levelController, "nodeCells")) {
            if (node.getCount() == 1) one = node;
        }
        Vector2 centre = one.localToStageCoordinates(new Vector2(one.getWidth() / 2, one.getHeight() / 2));
        // Dragging 400 units down from the node's centre makes one move, as the single history
        // entry confirms.
        harness.drag(one, centre.x, centre.y - 400);
        harness.advance(1);
        assertEquals(1, levelController.getMovesHistory().size);
        Actor undo = GameHarness.field(screen, "undoButton");
        Vector2 undoTop = undo.localToStageCoordinates(new Vector2(undo.getWidth() / 2, undo.getHeight()));
        Vector2 handPoint = hand.localToStageCoordinates(new Vector2(hand.getWidth() / 2, hand.getHeight())); // its tip, turned down
        assertTrue(hand.isVisible());
        // The hand's tip must be within half the Undo width of its centre horizontally, and
        // between 0 and 300 units above its top.
        assertEquals(undoTop.x, handPoint.x, undo.getWidth() / 2);
        assertTrue("hand above Undo", handPoint.y > undoTop.y && handPoint.y < undoTop.y + 300);

        harness.tap(undo);
        harness.advance(1);
        // Undo empties the history, and with no move left the hand hides again.
        assertEquals(0, levelController.getMovesHistory().size);
        assertFalse(hand.isVisible());
    }

    @Test
    public void escOnTheMainMenuClosesAnOpenWindowElseOpensTheExitWindowWhoseExitButtonQuits() {
        MyGame game = harness.startToMainMenu();
        harness.tap(GameHarness.field(game.animatedSplashScreen, "settingsButton"));
        harness.advance(1);
        // The first Escape only closes the open settings window.
        harness.pressKey(Input.Keys.ESCAPE);
        assertEquals(0, game.windowsManager.getOpenWindows().size);

        // With nothing open, Escape opens the exit window and nothing else.
        harness.pressKey(Input.Keys.ESCAPE);
        assertEquals(Array.with(game.windowsManager.getExitWindow()), game.windowsManager.getOpenWindows());
        harness.advance(1);
        // The running flag is checked before the tap, so its turning false can only come from the
        // quit button.
        assertTrue(GameHarness.<Boolean>field(harness.app, "running"));
        harness.tap(GameHarness.field(game.windowsManager.getExitWindow(), "quit"));
        assertFalse("Gdx.app.exit() was called", GameHarness.<Boolean>field(harness.app, "running"));
    }
}
