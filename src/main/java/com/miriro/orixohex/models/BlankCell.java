/*
 * A fillable hexagon cell. fill and empty set the logical filled flag immediately, then grow or
 * shrink the filled and glow images after a delay, with fill playing a sound whose pitch rises
 * with soundPitch. isDoneAnimating reports whether the filled image still has actions. reset
 * returns the images to the empty look at full scale for pool reuse.
 */
package com.miriro.orixohex.models;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.managers.Assets;

public class BlankCell extends AbstractCell implements Pool.Poolable {

    /**
     * Public, static and shared by all cells: the number of seconds each grow or shrink in fill
     * and empty takes.
     */
    public static float FILLING_FADE_TIME = 0.3f;

    public BlankCell(MyGame myGame) {
        super(myGame);

        // Calling reset here sets the starting look: only the empty and shadow images are visible.
        reset();

    }

    public void fill(float delay, float soundPitch) {
        setMathematicallyFilled(true);
        filledImage.clearActions();
        // The image is collapsed before it is made visible, so nothing shows during the delay. The
        // sound's pitch is 1 + soundPitch / 20; for example, a soundPitch of 4 gives 1.2.
        filledImage.addAction(Actions.sequence(Actions.scaleTo(0, 0),
                Actions.visible(true),
                Actions.delay(delay),
                Actions.run(() -> myGame.assets.playSound(Assets.SOUND_BLANKCELL_FILL, 1 + soundPitch / 20f)),
                Actions.scaleTo(1, 1, FILLING_FADE_TIME, Interpolation.pow3Out)));

        glowImage.clearActions();
        glowImage.addAction(Actions.sequence(Actions.scaleTo(0, 0),
                Actions.visible(true),
                Actions.delay(delay),
                Actions.scaleTo(1, 1, FILLING_FADE_TIME, Interpolation.pow3Out)));

    }

    public void empty(float delay) {
        setMathematicallyFilled(false);
        filledImage.clearActions();
        // The image is hidden only after it has shrunk. A later fill clears these actions and
        // makes the image visible again itself.
        filledImage.addAction(Actions.sequence(Actions.delay(delay),
                Actions.scaleTo(0, 0, FILLING_FADE_TIME, Interpolation.pow3In),
                Actions.visible(false)));

        glowImage.clearActions();
        glowImage.addAction(Actions.sequence(Actions.delay(delay),
                Actions.scaleTo(0, 0, FILLING_FADE_TIME, Interpolation.pow3In),
                Actions.visible(false)));
    }

    public boolean isDoneAnimating() {
        // Only the filled image is checked; the glow uses the same delay and duration.
        return !filledImage.hasActions();
    }

    @Override
    public void refreshColor() {
        super.refreshColor();
    }

    @Override
    public void reset() {
        super.reset();

        glowImage.setVisible(false);
        filledImage.setVisible(false);
        emptyImage.setVisible(true);
        shadowImage.setVisible(true);

        // fill, empty and popOut leave images at scale 0, so every image is restored to scale 1
        // before reuse.
        filledImage.setScale(1);
        glowImage.setScale(1);
        emptyImage.setScale(1);
        shadowImage.setScale(1);

    }
}
