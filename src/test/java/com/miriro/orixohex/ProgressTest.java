/*
 * Drives whole runs of the desktop game through GameHarness to check that progress is kept. Play
 * time is stored in the local preferences in whole minutes, and the platform's per-frame callback
 * fires about 30 times a second. A solved level is sent out as a cloud save, and a cloud save from
 * an earlier run is merged into local progress at the next start. Each run's platform service
 * records every save and counts callbacks in this test's own fields, so the assertions read those
 * fields instead of asking the platform.
 */
package com.miriro.orixohex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.desktop.DesktopPlatformServices;
import com.miriro.orixohex.library.LevelsWindow;
import com.miriro.orixohex.models.NodeCell;
import com.miriro.orixohex.utils.AppSpecificUtils;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class ProgressTest {
    /**
     * Replaced by each newRun(). tearDown disposes only the latest harness, so a test that starts
     * a second run disposes the first one itself.
     */
    private GameHarness harness;
    /**
     * Holds every byte array passed to the recording platform's save, in order; peek() gives the
     * latest.
     */
    private final Array<byte[]> saves = new Array<>();
    private int callbacks;

    @After
    public void tearDown() {
        harness.dispose();
    }

    /** A fresh run of the program whose platform service records the cloud saves and frame callbacks. */
    private GameHarness newRun() {
        harness = new GameHarness();
        // The save override still calls the desktop implementation, so the bytes are stored as
        // well as recorded. gameLoopCallback only counts and does not call super.
        harness.platform = new DesktopPlatformServices() {
            @Override
            public void save(byte[] data) {
                super.save(data);
                saves.add(data);
            }

            @Override
            public void gameLoopCallback() {
                callbacks++;
            }
        };
        return harness;
    }

    private MyGame play(GameHarness harness) {
        MyGame game = harness.startToMainMenu();
        harness.tap(GameHarness.field(game.animatedSplashScreen, "playButton"));
        // Waits, with a limit of 10, until the game screen is current and its level controller has
        // finished loading, so that taps and drags land on a built level.
        harness.runUntil(() -> game.getScreen() == game.gameScreen && GameHarness.<Boolean>field(game.gameScreen.getLevelController(), "levelIsLoaded"), 10);
        return game;
    }

    private static PlayerLevelState.State stateIn(byte[] save, String levelId) {
        HashMap<?, ?> map = new Json().fromJson(HashMap.class, new String(save));
        // Decodes the save as JSON, takes its playerLevelStates string, parses that into per-level
        // states and returns the state of levelId.
        return AppSpecificUtils.playerLevelStatesFromString((String) map.get("playerLevelStates")).get(levelId).getState();
    }

    @Test
    public void playTimeGrowsInWholeMinutesAndThePlatformIsCalledThirtyTimesASecond() {
        newRun().start();
        // At 59.5 s nothing is stored yet. One more second crosses the minute, and exactly 60 is
        // written, not 60.5.
        harness.advance(59.5f);
        assertEquals(0f, Gdx.app.getPreferences("com.miriro.orixohexlocalSave").getFloat("playTime", 0), 0);
        harness.advance(1);
        assertEquals(60f, Gdx.app.getPreferences("com.miriro.orixohexlocalSave").getFloat("playTime", 0), 0);
        // 60.5 s at 30 callbacks a second gives 1815, with a tolerance of 2.
        assertEquals(30 * 60.5f, callbacks, 2);
    }

    @Test
    public void aSolvedLevelReachesTheCloudHalfASecondLaterAndACloudSaveIsMergedAtSignIn() {
        // one device solves 1-1 with a drag
        MyGame game = play(newRun());
        LevelController levelController = game.gameScreen.getLevelController();
        NodeCell node = GameHarness.<Array<NodeCell>>field(levelController, "nodeCells").first();
        Vector2 centre = node.localToStageCoordinates(new Vector2(node.getWidth() / 2, node.getHeight() / 2));
        // Drags the first node 400 units above its centre in stage coordinates, which solves level
        // 1-1.
        harness.drag(node, centre.x, centre.y + 400);
        harness.runUntil(() -> game.preferences.getPlayerLevelStatesMap().get("L001").getState() == PlayerLevelState.State.SOLVED, 5);
        int frames = 0;
        while (saves.size == 0 && frames++ < 100) harness.frame();
        assertEquals(30, frames, 1);
        // The latest save is kept so it can be played back later as the cloud data that the second
        // run signs in to.
        byte[] cloud = saves.peek();
        assertEquals(PlayerLevelState.State.SOLVED, stateIn(cloud, "L001"));
        // Ends the first run here so the second run gets a new harness.
        harness.dispose();

        // another device solves 1-2 with a hint, then signs in to that cloud save on its next start
        MyGame other = play(newRun());
        harness.advance(1);
        harness.tap(GameHarness.field(other.gameScreen, "rightArrow"));
        harness.advance(2);
        harness.pressKey(Input.Keys.H);
        harness.runUntil(() -> other.preferences.getPlayerLevelStatesMap().get("L002").getState() == PlayerLevelState.State.SOLVED, 5);
        harness.advance(1);
        harness.dispose();
        // Writes the first run's bytes into the platform after this run is disposed. The restart
        // on the same harness then reads them as its cloud save.
        harness.platform.save(cloud);
        MyGame restarted = harness.startToMainMenu();

        harness.tap(GameHarness.field(restarted.animatedSplashScreen, "levelsButton"));
        harness.advance(1);
        LevelsWindow levels = restarted.windowsManager.getLevelsWindow();
        harness.tap(GameHarness.<Array<Actor>>field(levels, "packButtons").first());
        harness.advance(1);
        // "2 / 20" means both levels count: L001 from the cloud bytes and L002 from this run's
        // local progress.
        assertEquals("2 / 20", GameHarness.<Label>field(levels, "solvedRatioLabel").getText().toString());
    }
}
