/*
 * Checks that a drag starting on a node's centre picks the hex direction of the sixty-degree
 * sector it points into. Level 1-1 is checked with the flat-top directions and sectors centred on
 * 30, 90, 150 degrees and so on, and level 1-2 with the pointy-top directions and sectors centred
 * on 0, 60, 120 degrees and so on. For each of the six drags, the direction is read from the
 * controller's first listener, then the touch returns to the centre and is released. At the end
 * the level must have recorded no move.
 */
package com.miriro.orixohex.controllers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.HexDirection;
import com.miriro.orixohex.models.NodeCell;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelControllerTest {
    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void aDragIntoEachSixtyDegreeSectorPicksItsDirectionInBothLayouts() {
        MyGame game = harness.startToMainMenu();
        assertSectors(game, "1-1", 30, HexDirection.TOP_RIGHT_FLAT, HexDirection.TOP_FLAT, HexDirection.TOP_LEFT_FLAT,
                HexDirection.BOTTOM_LEFT_FLAT, HexDirection.BOTTOM_FLAT, HexDirection.BOTTOM_RIGHT_FLAT);
        assertSectors(game, "1-2", 0, HexDirection.RIGHT_POINTY, HexDirection.TOP_RIGHT_POINTY, HexDirection.TOP_LEFT_POINTY,
                HexDirection.LEFT_POINTY, HexDirection.BOTTOM_LEFT_POINTY, HexDirection.BOTTOM_RIGHT_POINTY);
    }

    /** Drags from the level's first node toward the middle of each sector, counter-clockwise from firstAngle. */
    private void assertSectors(MyGame game, String level, float firstAngle, HexDirection... expected) {
        game.transitionToGameScreen(level);
        harness.advance(2);
        LevelController levelController = GameHarness.field(game.gameScreen, "levelController");
        Array<NodeCell> nodes = GameHarness.field(levelController, "nodeCells");
        NodeCell node = nodes.first();
        // The earlier advance(2) must have let the first cell finish appearing, and a shadow at
        // full alpha is what the test checks for that before it sends any touch.
        assertEquals("the popped-in cell shows its shadow", 1, GameHarness.<Image>field(node, "shadowImage").getColor().a, 0);
        // The centre goes from node-local to stage coordinates here and then to screen pixels,
        // because the input processor takes screen coordinates; cpy keeps centre in stage units
        // for the targets computed below.
        Vector2 centre = node.localToStageCoordinates(new Vector2(node.getWidth() / 2, node.getHeight() / 2));
        Vector2 screenCentre = node.getStage().stageToScreenCoordinates(centre.cpy());
        InputProcessor input = harness.input.getInputProcessor();
        for (int i = 0; i < 6; i++) {
            float angle = firstAngle + 60 * i;
            // Targets sit 400 stage units out along the angle; for example, level 1-1 with i = 2
            // gives 150 degrees, where the cosine is negative and the sine positive, so the point
            // lies up and to the left of the centre and TOP_LEFT_FLAT is expected.
            Vector2 to = node.getStage().stageToScreenCoordinates(new Vector2(centre.x + 400 * MathUtils.cosDeg(angle), centre.y + 400 * MathUtils.sinDeg(angle)));
            input.touchDown((int) screenCentre.x, (int) screenCentre.y, 0, 0);
            input.touchDragged((int) to.x, (int) to.y, 0);
            assertEquals(level + " at " + angle + " degrees", expected[i], GameHarness.field(levelController.getListeners().first(), "currentDirection"));
            // Going back to the centre before the touch-up, together with the empty history
            // checked below, means a drag that ends where it began must not count as a move.
            input.touchDragged((int) screenCentre.x, (int) screenCentre.y, 0);
            input.touchUp((int) screenCentre.x, (int) screenCentre.y, 0, 0);
        }
        assertEquals(0, levelController.getMovesHistory().size);
    }
}
