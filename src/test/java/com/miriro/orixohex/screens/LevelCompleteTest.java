/*
 * Checks what solving a level does, on a desktop harness whose Firebase services record each
 * reported level code in completed. playAndSolveFirstLevel taps play, waits for the game screen
 * and a loaded level 1-1, plays for one second and drags the node upward to solve it. The first
 * test reads the stored preferences back after solving. The second seeds the preferences before
 * start with every level in levelIdToPackMapping solved except L001, so solving 1-1 leaves none
 * unsolved.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.desktop.DesktopFirebaseServices;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.services.PlatformServices;
import com.miriro.orixohex.models.NodeCell;
import com.miriro.orixohex.utils.AppSpecificUtils;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelCompleteTest {
    private final GameHarness harness = new GameHarness();
    /**
     * Filled by the logLevelComplete override in the order levels are reported.
     */
    private final Array<String> completed = new Array<>();

    @After
    public void tearDown() {
        harness.dispose();
    }

    private MyGame start() {
        harness.firebase = new DesktopFirebaseServices() {
            @Override
            public void logLevelComplete(String levelCode, float timeToComplete) {
                completed.add(levelCode);
            }
        };
        return harness.startToMainMenu();
    }

    /** Taps Play, plays for a second, then drags the node of 1-1 up over its two blanks. */
    private LevelController playAndSolveFirstLevel(MyGame game) {
        harness.tap(GameHarness.field(game.animatedSplashScreen, "playButton"));
        LevelController levelController = game.gameScreen.getLevelController();
        // The screen must be the game screen and levelIsLoaded must be true before the level
        // filename is checked and the node is dragged.
        harness.runUntil(() -> game.getScreen() == game.gameScreen && GameHarness.<Boolean>field(levelController, "levelIsLoaded"), 10);
        assertEquals("1-1", levelController.getLevelInfo().getLevelFilename());
        // The one second played here is why the stored best time is expected to lie between 1 and
        // 2.
        harness.advance(1);
        NodeCell node = GameHarness.<Array<NodeCell>>field(levelController, "nodeCells").first();
        Vector2 centre = node.localToStageCoordinates(new Vector2(node.getWidth() / 2, node.getHeight() / 2));
        // The drag ends 400 stage units straight up from the node's centre, which covers its two
        // blanks.
        harness.drag(node, centre.x, centre.y + 400);
        return levelController;
    }

    @Test
    public void solvingALevelStoresItWithItsTimeReportsItAndLoadsTheNext() {
        MyGame game = start();
        LevelController levelController = playAndSolveFirstLevel(game);
        harness.runUntil(() -> "1-2".equals(levelController.getLevelInfo().getLevelFilename()), 10);

        // The save is read straight from the preferences file rather than through the game, so the
        // asserts check what was actually written.
        Preferences stored = Gdx.app.getPreferences("com.miriro.orixohexlocalSave");
        // Level 1-1 is stored under the id L001.
        PlayerLevelState state = AppSpecificUtils.playerLevelStatesFromString(stored.getString("playerLevelStates")).get("L001");
        assertEquals(PlayerLevelState.State.SOLVED, state.getState());
        assertTrue("best time " + state.getBestTime(), state.getBestTime() > 1 && state.getBestTime() < 2);
        // The harness platform recorded one step of the pack-1 achievement.
        assertEquals(Integer.valueOf(1), harness.platform.achievementSteps.get(PlatformServices.AchievementName.PACK_1));
        // Exactly one level was reported, and it was 1-1.
        assertEquals(Array.with("1-1"), completed);
        assertEquals("I - 2", GameHarness.<Label>field(game.gameScreen, "levelLabel").getText().toString());
    }

    @Test
    public void theTwoHundredthSolvedLevelShowsTheGameCompleteWindowOnce() {
        // 199 levels solved, stored the way the game stores them; 1-1 (L001) is left to play
        StringBuilder states = new StringBuilder();
        for (String levelId : GlobalConstants.getInstance().levelIdToPackMapping.keys()) {
            // Entries are joined by semicolons with none before the first, and each is a level id
            // followed by ",10.0,S,F".
            if (!levelId.equals("L001")) states.append(states.length() == 0 ? "" : ";").append(levelId).append(",10.0,S,F");
        }
        // flush writes the seeded states before start, so the game finds them when it loads.
        Gdx.app.getPreferences("com.miriro.orixohexlocalSave").putString("playerLevelStates", states.toString()).flush();
        MyGame game = start();
        playAndSolveFirstLevel(game);

        // After this last level, the game returns to the main menu instead of loading another
        // level, with the game-complete window in front.
        harness.runUntil(() -> game.getScreen() == game.animatedSplashScreen, 10);
        assertEquals(game.windowsManager.getGameCompleteWindow(), game.windowsManager.getWindowFront());
        harness.advance(1);
        harness.pressKey(Input.Keys.ESCAPE);
        assertEquals(0, game.windowsManager.getOpenWindows().size);

        // back to the game and home again: the window is not shown a second time
        harness.advance(2);
        harness.tap(GameHarness.field(game.animatedSplashScreen, "playButton"));
        harness.runUntil(() -> game.getScreen() == game.gameScreen, 10);
        harness.advance(2);
        harness.pressKey(Input.Keys.ESCAPE);
        harness.runUntil(() -> game.getScreen() == game.animatedSplashScreen, 10);
        harness.advance(1);
        assertEquals(0, game.windowsManager.getOpenWindows().size);
    }
}
