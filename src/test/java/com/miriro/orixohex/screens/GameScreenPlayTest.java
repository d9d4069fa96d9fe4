/*
 * Every test starts at the main menu on a desktop harness and reaches the game screen through
 * play, which can first store a last-played level and unlock its pack. The helpers use
 * GameHarness.field to read game-screen widgets, the level controller with its node and blank
 * cells, and the music dimmer by field name. drag moves from a cell's centre 400 stage units at an
 * angle, and filledBlanks counts the blank cells that are mathematically filled.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.customButtons.MyImageTextButton;
import com.miriro.orixohex.models.AbstractCell;
import com.miriro.orixohex.models.BlankCell;
import com.miriro.orixohex.models.NodeCell;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Play/continue, moves, undo/restart/arrows, hints and home/back, played as a player does on desktop. */
public class GameScreenPlayTest {
    private final GameHarness harness = new GameHarness();
    private MyGame game;

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void playStartsTheFirstLevelAndAfterARestartContinueOpensTheLastPlayed() {
        game = harness.startToMainMenu();
        assertEquals(game.localizationManager.getBundle().get("play"), playButton().getText().toString());
        // play(null) keeps the stored state, so a new game starts at I - 1; dragging the node up
        // solves it and the label moves on to I - 2.
        play(null);
        assertEquals("I - 1", label());
        drag(nodes().first(), 90);
        harness.runUntil(() -> label().equals("I - 2"), 10);

        // Disposing and starting the same harness again keeps the saved level, so the button reads
        // continue and opens I - 2.
        harness.dispose();
        game = harness.startToMainMenu();
        assertEquals(game.localizationManager.getBundle().get("continue"), playButton().getText().toString());
        play(null);
        assertEquals("I - 2", label());
    }

    @Test
    public void aDragFillsAsManyEmptyCellsAsTheNodeCountsButNoneWhenItRunsOffTheBoard() {
        game = harness.startToMainMenu();
        play("1-1");
        NodeCell node = nodes().first();
        // A drag at 270 degrees points down and, as asserted, fills nothing. The upward drag fills
        // both blanks of 1-1 and finishes the node.
        drag(node, 270);
        assertEquals(0, filledBlanks());
        assertFalse(node.isDone());
        drag(node, 90);
        assertEquals(2, filledBlanks());
        assertTrue(node.isDone());
    }

    @Test
    public void undoRestartAndTheLevelArrowsWithTheirKeys() {
        game = harness.startToMainMenu();
        play("1-1");
        // On the first level the left arrow is not touchable and the P key leaves the level
        // unchanged.
        assertFalse(ui("leftArrow").isTouchable());
        harness.pressKey(Input.Keys.P);
        assertEquals("I - 1", label());
        // The right arrow goes to I - 2 and N to I - 3; the left arrow and P each go back one
        // level, ending at I - 1.
        harness.tap(ui("rightArrow"));
        harness.pressKey(Input.Keys.N);
        assertEquals("I - 3", label());
        harness.tap(ui("leftArrow"));
        harness.pressKey(Input.Keys.P);
        assertEquals("I - 1", label());

        harness.pressKey(Input.Keys.ESCAPE);
        harness.runUntil(() -> game.getScreen() == game.animatedSplashScreen, 5);
        harness.advance(3);
        play("10-20");
        // 10-20 is labelled X - 20; its right arrow is not touchable and N keeps the level
        // unchanged.
        assertFalse(ui("rightArrow").isTouchable());
        harness.pressKey(Input.Keys.N);
        assertEquals("X - 20", label());
        // The bottom menu is opened before the loop, which taps undoButton and restartButton.
        harness.tap(ui("bottomMenuArrowUp"));
        harness.advance(1);
        // Undo button, U, restart button and R are each checked the same way: dragging node 16 to
        // the right fills one blank, then the action plus one second empties it and leaves the
        // node not done.
        for (Runnable action : new Runnable[]{() -> harness.tap(ui("undoButton")), () -> harness.pressKey(Input.Keys.U),
                () -> harness.tap(ui("restartButton")), () -> harness.pressKey(Input.Keys.R)}) {
            drag(node(16), 0);
            assertEquals(1, filledBlanks());
            action.run();
            harness.advance(1);
            assertEquals(0, filledBlanks());
            assertFalse(node(16).isDone());
        }
    }

    @Test
    public void aHintPlaysTheNextSolutionStepForOneHintAndAtNoneOpensMoreHints() {
        game = harness.startToMainMenu();
        // With one hint, the tap spends it at once, turning (1) into (0). After one second, node 4
        // is done with one blank filled, and the more-hints window is in front.
        game.preferences.setNumberOfHints(1);
        play("1-5");
        assertEquals("(1)", ((Label) GameHarness.field(game.gameScreen, "hintLabel")).getText().toString());
        harness.tap(ui("hintButton"));
        assertEquals("(0)", ((Label) GameHarness.field(game.gameScreen, "hintLabel")).getText().toString());
        harness.advance(1);
        assertTrue(node(4).isDone());
        assertEquals(1, filledBlanks());
        assertSame(game.windowsManager.getAddMoreHintsWindow(), game.windowsManager.getWindowFront());

        // Escape closes that window. A second tap with no hints left reopens it and plays no step,
        // so one blank stays filled and the count stays 0.
        harness.pressKey(Input.Keys.ESCAPE);
        assertEquals(0, game.windowsManager.getOpenWindows().size);
        harness.advance(1);
        harness.tap(ui("hintButton"));
        assertSame(game.windowsManager.getAddMoreHintsWindow(), game.windowsManager.getWindowFront());
        harness.advance(1);
        assertEquals(1, filledBlanks());
        assertEquals(0, game.preferences.getNumberOfHints());
    }

    @Test
    public void homeAndBackReturnToTheMainMenuOrCloseOnlyTheFrontWindow() {
        game = harness.startToMainMenu();
        play("1-1");
        harness.tap(ui("bottomMenuArrowUp"));
        harness.advance(1);
        harness.tap(ui("settingsButton"));
        // Settings is the one open window while the dimmer is polled down below 0.26.
        assertEquals(1, game.windowsManager.getOpenWindows().size);
        // the music dims behind a window and comes back up when it closes (the dimmer runs on real time)
        harness.runUntilRealTime(() -> musicDim() < 0.26f, 5);
        // Escape closes only the window, so the game screen stays; the second Escape below leaves
        // for the main menu.
        harness.pressKey(Input.Keys.ESCAPE);
        assertEquals(0, game.windowsManager.getOpenWindows().size);
        harness.advance(3);
        assertSame(game.gameScreen, game.getScreen());
        harness.runUntilRealTime(() -> musicDim() > 0.99f, 5);

        harness.pressKey(Input.Keys.ESCAPE);
        harness.runUntil(() -> game.getScreen() == game.animatedSplashScreen, 5);
        harness.advance(3);
        play("1-1");
        harness.tap(ui("homeButton"));
        harness.runUntil(() -> game.getScreen() == game.animatedSplashScreen, 5);

        // Home from a window (the locked pack's) closes it and the music comes back up
        harness.advance(3);
        // Pack 5 is not unlocked here, so play opens the locked-pack window instead of the game
        // screen.
        game.preferences.setLastPlayedLevel("5-1");
        harness.tap(playButton());
        harness.runUntilRealTime(() -> game.windowsManager.getOpenWindows().size == 1 && musicDim() < 0.26f, 5);
        harness.tap(GameHarness.<Actor>field(game.windowsManager.getLevelPackLockedWindow(), "home"));
        harness.runUntilRealTime(() -> game.getScreen() == game.animatedSplashScreen && musicDim() > 0.99f, 5);
    }

    private MyImageTextButton playButton() {
        return GameHarness.field(game.animatedSplashScreen, "playButton");
    }

    /** From the main menu, PLAY (or continue from the given saved level, its pack unlocked) to the game screen. */
    private void play(String lastPlayed) {
        // The pack key is the part before the dash; for example, "10-20" unlocks pack "10".
        if (lastPlayed != null) {
            game.preferences.setLastPlayedLevel(lastPlayed);
            game.preferences.getLevelPacksStateMap().get(lastPlayed.split("-")[0]).setState(PackState.State.UNLOCKED);
        }
        harness.tap(playButton());
        harness.runUntil(() -> game.getScreen() == game.gameScreen, 5);
        harness.advance(1);
    }

    private float musicDim() {
        return GameHarness.field(game.musicSoundManager, "musicVolumeDimScale");
    }

    private String label() {
        return ((Label) GameHarness.field(game.gameScreen, "levelLabel")).getText().toString();
    }

    private Actor ui(String name) {
        return GameHarness.field(game.gameScreen, name);
    }

    private LevelController levelController() {
        return GameHarness.field(game.gameScreen, "levelController");
    }

    private Array<NodeCell> nodes() {
        return GameHarness.field(levelController(), "nodeCells");
    }

    private NodeCell node(int id) {
        // Looks up by getId rather than by position in nodeCells; an unknown id fails the test
        // with an AssertionError.
        for (NodeCell node : nodes()) if (node.getId() == id) return node;
        throw new AssertionError("no node " + id);
    }

    private int filledBlanks() {
        int filled = 0;
        for (BlankCell cell : GameHarness.<Array<BlankCell>>field(levelController(), "blankCells")) {
            if (cell.isMathematicallyFilled()) filled++;
        }
        return filled;
    }

    /** Drags from the cell's centre 400 stage units toward the angle (degrees, counter-clockwise from right). */
    private void drag(AbstractCell cell, float angle) {
        Vector2 c = cell.localToStageCoordinates(new Vector2(cell.getWidth() / 2, cell.getHeight() / 2));
        // For example, an angle of 90 gives cos 0 and sin 1, so the drag ends 400 units straight
        // above the centre.
        harness.drag(cell, c.x + 400 * MathUtils.cosDeg(angle), c.y + 400 * MathUtils.sinDeg(angle));
    }
}
