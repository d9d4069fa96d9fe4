/*
 * Walks all 200 levels, packs 1 to 10 with 20 levels each, through a single game screen and its
 * level controller. For each level it checks that the JSON file exists, that the loaded id agrees
 * with both mapping tables in GlobalConstants, and that the level starts unsolved. It then asks
 * for hints until displayHint returns false and expects the level to be solved. Each hint's
 * actions on the hint executor must finish before the next hint is asked for, and the number of
 * hints may not exceed the size of the solution list.
 */
package com.miriro.orixohex.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.managers.GlobalConstants;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelsTest {
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void everyLevelLoadsAndItsSolutionsPlayedAsHintsSolveIt() {
        MyGame game = harness.startToMainMenu();
        game.transitionToGameScreen("1-1");
        LevelController levelController = GameHarness.field(game.gameScreen, "levelController");
        Actor hintExecutor = GameHarness.field(levelController, "hintExecutor");
        GlobalConstants constants = GlobalConstants.getInstance();
        // 10 packs of 20 levels give the 200 entries the loops below visit.
        assertEquals(200, constants.levelIdToPackMapping.size);
        for (int pack = 1; pack <= 10; pack++) {
            for (int level = 1; level <= 20; level++) {
                String filename = pack + "-" + level;
                assertTrue(filename, Gdx.files.internal("levelsInfo/levels/" + filename + ".json").exists());
                game.gameScreen.loadLevel(filename);
                String levelId = levelController.getLevelInfo().getId();
                // The filename table is keyed first by pack and then by level number, both as
                // strings, so level 3-7 is looked up with get("3").get("7").
                assertEquals(filename, levelId, constants.filenameToLevelIdMapping.get(String.valueOf(pack)).get(String.valueOf(level)));
                assertEquals(filename, String.valueOf(pack), constants.levelIdToPackMapping.get(levelId));
                assertFalse(filename, levelController.isSolved());

                int hints = 0;
                while (levelController.displayHint()) {
                    // displayHint starts actions on the hint executor; waiting until its action
                    // list is empty, with 10 as the runUntil limit, lets that move finish before
                    // the next hint is requested.
                    harness.runUntil(() -> hintExecutor.getActions().size == 0, 10);
                    assertTrue(filename + " takes more hints than it has nodes", ++hints <= levelController.getSolutions().size);
                }
                assertTrue(filename, levelController.isSolved());
            }
        }
    }
}
