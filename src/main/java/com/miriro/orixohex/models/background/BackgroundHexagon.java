/*
 * Places a background hexagon on a row-offset hex grid and keeps fading its tint between random
 * dark greys. The constructor derives the world position from column and row, then starts an
 * endless loop that picks a grey, waits, and fades to it over three seconds.
 */
package com.miriro.orixohex.models.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;

import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class BackgroundHexagon extends Image {

    private MyGame myGame;

    /** Position on the 2D board */
    private GridPoint2 gridPos;

    /** Position in the 2D world, relative to starting point @ grid pos (0,0) */
    private Vector2 worldPos;

    public BackgroundHexagon(MyGame myGame, int col, int row, Drawable drawable){
        super(drawable, Scaling.fit);
        this.myGame = myGame;

        // The tile shrinks to 90% of the drawable's size, and the world position below uses this
        // reduced size.
        setSize(getWidth()*0.9f, getHeight()*0.9f);
        setAlign(Align.center);
        setOrigin(Align.center);

        gridPos = new GridPoint2(col, row);

        // Odd rows shift left by half a width and rows sit 3/4 height apart so they interlock. For
        // example, width 10, height 12, col 2 and row 1 give (15, 9). Math.abs keeps negative odd
        // rows offset as well.
        worldPos = new Vector2(
                col * getWidth() - (Math.abs(row) % 2 ==1 ? getWidth()/2 : 0),
                (row * 3f/4) * getHeight() );

        Color color = Color.BLACK;
        setColor(color);

        DelayAction delayAction = delay(0.5f);
        ColorAction endColorAction = color(color);

        // The same delay and colour actions are reused every cycle, and the run step rewrites
        // their target before they play again.
        addAction(forever( sequence(
                run(() -> {
                    delayAction.setDuration(random(0f));
                    float newColor = getRandomOpacity();
                    endColorAction.getEndColor().r = newColor;
                    endColorAction.getEndColor().g = newColor;
                    endColorAction.getEndColor().b = newColor;
                    endColorAction.setDuration(3.0f);
                }),
                delayAction,
                endColorAction
        ) ));
    }

    public float getRandomOpacity(){
        // The int random is inclusive, giving greys 0, 0.0375, 0.075 or 0.1125.
        return random(0,3)*0.15f / 4;
    }

    public Vector2 getWorldPos(){ return worldPos; }
}
