/*
 * A scene2d Group that draws one hexagon cell as four stacked images: shadow, glow, empty and
 * filled, added in that order so each later image draws on top. It stores square coordinates, an
 * id, a logical filled flag kept apart from any animation, and neighbour cells keyed by
 * HexDirection. setLayout rotates and recentres the images for flat or rotated hexagons. highLight
 * and clearHighlight swap the empty image's drawable, and refreshColor, run after every draw,
 * re-derives tints from the current theme. The class is Poolable, so reset clears highlight,
 * neighbours and flags before a cell is reused.
 */
package com.miriro.orixohex.models;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.GridPoint3;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.enums.HexDirection;
import com.miriro.orixohex.enums.HexagonGridLayout;
import com.miriro.orixohex.managers.Assets;

public abstract class AbstractCell extends Group implements Pool.Poolable {

    /**
     * getSquareCoords returns this same mutable instance and setSquareCoords writes into it, so
     * callers holding the reference see later changes.
     */
    protected GridPoint2 squareCoords = new GridPoint2();
    protected GridPoint3 axialCoords = new GridPoint3();

    protected HexagonGridLayout gridLayout;

    /**
     * Holds one cell per direction. getNeighbour returns null for any direction never set, and
     * reset empties the map so a pooled cell forgets its old board.
     */
    protected ArrayMap<HexDirection, AbstractCell> neighboursMap = new ArrayMap<>();
    protected int id;
    /**
     * This is the rule-level state. setMathematicallyFilled changes it at once, even while a fill
     * animation is still running.
     */
    protected boolean isMathematicallyFilled;

    protected boolean isDoneAnimatingFilling;
    protected Drawable filledDrawable;
    protected Drawable emptyDrawable;
    protected Image shadowImage;
    protected Image glowImage;
    protected Image emptyImage;
    protected Image filledImage;
    /**
     * All four drawables wrap the same HEXAGON region but are separate instances. refreshColor
     * tells highlight states apart by reference, so they must stay distinct objects.
     */
    protected Drawable emptyDrawableWithHighlightValid;
    protected Drawable emptyDrawableWithHighlightInvalid;
    protected MyGame myGame;
    public AbstractCell(MyGame myGame) {
        this.myGame = myGame;

        // With transform off, the group's own scale and rotation are not applied to its children,
        // so the pop animations scale and fade each child individually.
        setTransform(false);
        // Disabled touch means neither the cell nor its children receive touch events.
        setTouchable(Touchable.disabled);

        setOrigin(Align.center);

        filledDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON));
        emptyDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON));
        emptyDrawableWithHighlightValid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON));
        emptyDrawableWithHighlightInvalid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON));
        // Starts in the flat layout size. This must come before the images, because each image
        // copies getWidth and getHeight.
        setSize(LevelController.HEX_WIDTH_POINTS, LevelController.HEX_WIDTH_SIDES);

        shadowImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON_SHADOW)),
                Scaling.fit);
        shadowImage.setColor(myGame.colorTheme.HEX_GLOW);
        shadowImage.setSize(getWidth(), getHeight());
        // Each origin is set after that image's size, so every later rotation and scale pivots on
        // the image's centre.
        shadowImage.setOrigin(Align.center);
        addActor(shadowImage);

        glowImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON_GLOW)),
                Scaling.fit);
        glowImage.setColor(myGame.colorTheme.HEX_GLOW);
        // The glow is 2.1 times the cell so it spreads past the edges, and it stays hidden until a
        // fill shows it. With, say, a 100-wide cell, the glow is 210 wide.
        glowImage.setSize(getWidth() * 2.1f, getHeight() * 2.1f);
        glowImage.setOrigin(Align.center);
        glowImage.setVisible(false);
        addActor(glowImage);

        emptyImage = new Image(emptyDrawable, Scaling.fill);
        emptyImage.setColor(myGame.colorTheme.HEX_EMPTY);
        emptyImage.setSize(getWidth(), getHeight());
        emptyImage.setOrigin(Align.center);
        addActor(emptyImage);

        filledImage = new Image(filledDrawable, Scaling.fill);
        filledImage.setColor(myGame.colorTheme.HEX_FILLED);
        filledImage.setSize(getWidth(), getHeight());
        filledImage.setVisible(false);
        filledImage.setOrigin(Align.center);
        addActor(filledImage);

    }

    /**
     * Tints the empty image with the valid or invalid colour. toFront moves the whole cell to the
     * end of its parent's children, so it draws over neighbouring cells.
     */
    public void highLight(boolean valid) {
        if (valid) {
            emptyImage.setDrawable(emptyDrawableWithHighlightValid);
            emptyImage.setColor(myGame.colorTheme.HEX_HIGHLIGHT_VALID);
        } else {
            emptyImage.setDrawable(emptyDrawableWithHighlightInvalid);
            emptyImage.setColor(myGame.colorTheme.HEX_HIGHLIGHT_INVALID);
        }
        this.toFront();
    }

    /**
     * Putting back the plain drawable also makes refreshColor choose HEX_EMPTY again. The draw
     * order changed by highLight's toFront is not undone.
     */
    public void clearHighlight() {
        emptyImage.setDrawable(emptyDrawable);
        emptyImage.setColor(myGame.colorTheme.HEX_EMPTY);
    }
    /**
     * Clears each child's running actions first, so a fill or earlier pop does not compete with
     * the new one. Labels get a fade-only timing and every other child the image timing.
     */
    public void popIn(float delay) {
        for (Actor actor : getChildren()) {
            actor.clearActions();
            if (actor instanceof Label) {
                actor.addAction(getPopInActionLabel(delay));
            } else {
                actor.addAction(getPopInActionImage(delay));
            }
        }
    }

    public void popOut(float delay) {
        for (Actor actor : getChildren()) {
            actor.clearActions();
            if (actor instanceof Label) {
                actor.addAction(getPopOutActionLabel(delay));
            } else {
                actor.addAction(getPopOutActionImage(delay));
            }
        }
    }

    protected SequenceAction getPopInActionImage(float delay) {
        SequenceAction action = new SequenceAction();
        // Collapses and hides the image instantly, so it stays invisible through the delay instead
        // of flashing at full size.
        action.addAction(Actions.scaleTo(0, 0));
        action.addAction(Actions.fadeOut(0));
        action.addAction(Actions.delay(delay));
        // Scale and alpha come back together, so the shadow, which refreshColor leaves alone,
        // shows again too.
        action.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut), Actions.fadeIn(0.3f)));
        return action;
    }

    /**
     * The fade lasts 0.3 * 1.2 = 0.36 s against a 0.3 s shrink, so alpha is still above zero when
     * the image reaches scale 0.
     */
    protected SequenceAction getPopOutActionImage(float delay) {
        SequenceAction action = new SequenceAction();
        action.addAction(Actions.delay(delay));
        action.addAction(Actions.parallel(Actions.fadeOut(0.3f * 1.2f, Interpolation.fade),
                Actions.scaleTo(0, 0, 0.3f, Interpolation.swingIn)));
        return action;
    }

    /**
     * Labels only change alpha; alpha(0) keeps them hidden during the delay, and their scale is
     * never touched.
     */
    protected SequenceAction getPopInActionLabel(float delay) {
        SequenceAction action = new SequenceAction();
        action.addAction(Actions.alpha(0));
        action.addAction(Actions.delay(delay));
        action.addAction(Actions.fadeIn(0.3f, Interpolation.pow3Out));
        return action;
    }

    protected SequenceAction getPopOutActionLabel(float delay) {
        SequenceAction action = new SequenceAction();
        action.addAction(Actions.delay(delay));
        action.addAction(Actions.fadeOut(0.3f, Interpolation.pow3Out));
        return action;
    }
    public void setMathematicallyFilled(boolean filled) {
        this.isMathematicallyFilled = filled;
    }

    public boolean isMathematicallyFilled() {
        return isMathematicallyFilled;
    }
    /**
     * Putting a cell in a direction that already has one replaces the old neighbour.
     */
    public void setNeighbour(AbstractCell cell, HexDirection neighbourDirection) {
        neighboursMap.put(neighbourDirection, cell);
    }

    public AbstractCell getNeighbour(HexDirection direction) {
        return neighboursMap.get(direction, null);
    }
    /**
     * Runs after every frame's draw, so a theme change appears from the next frame onward. The
     * empty image's tint follows whichever drawable instance it currently shows, so an active
     * highlight keeps its highlight colour.
     */
    public void refreshColor() {
        glowImage.setColor(myGame.colorTheme.HEX_GLOW);
        filledImage.setColor(myGame.colorTheme.HEX_FILLED);

        // The check compares references, not regions, which is why the highlight drawables are
        // built separately.
        if (emptyImage.getDrawable() == emptyDrawableWithHighlightValid) {
            emptyImage.setColor(myGame.colorTheme.HEX_HIGHLIGHT_VALID);
        } else if (emptyImage.getDrawable() == emptyDrawableWithHighlightInvalid) {
            emptyImage.setColor(myGame.colorTheme.HEX_HIGHLIGHT_INVALID);
        } else {
            emptyImage.setColor(myGame.colorTheme.HEX_EMPTY);
        }
    }

    @Override
    public void reset() {
        clearHighlight();
        neighboursMap.clear();
        isMathematicallyFilled = false;
        isDoneAnimatingFilling = false;
        gridLayout = HexagonGridLayout.FLAT;
    }

    /**
     * FLAT leaves the images unrotated in a HEX_WIDTH_POINTS by HEX_WIDTH_SIDES box. Any other
     * layout rotates each image 30 degrees about its centre and swaps the box's width and height.
     */
    public void setLayout(HexagonGridLayout gridLayout) {
        this.gridLayout = gridLayout;

        if (gridLayout == HexagonGridLayout.FLAT) {
            emptyImage.setRotation(0);
            filledImage.setRotation(0);
            glowImage.setRotation(0);
            shadowImage.setRotation(0);
            setSize(LevelController.HEX_WIDTH_POINTS, LevelController.HEX_WIDTH_SIDES);
        } else {
            emptyImage.setRotation(30);
            filledImage.setRotation(30);
            glowImage.setRotation(30);
            shadowImage.setRotation(30);
            setSize(LevelController.HEX_WIDTH_SIDES, LevelController.HEX_WIDTH_POINTS);
        }

        // Images keep their own sizes, so each is centred in the cell. For example, a 100 by 87
        // cell with a 210 by 182.7 glow puts the glow at ((100 - 210) / 2, (87 - 182.7) / 2) =
        // (-55, -47.85).
        shadowImage.setPosition((getWidth() - shadowImage.getWidth()) / 2f, (getHeight() - shadowImage.getHeight()) / 2f);
        glowImage.setPosition((getWidth() - glowImage.getWidth()) / 2f, (getHeight() - glowImage.getHeight()) / 2f);
        emptyImage.setPosition((getWidth() - emptyImage.getWidth()) / 2f, (getHeight() - emptyImage.getHeight()) / 2f);
        filledImage.setPosition((getWidth() - filledImage.getWidth()) / 2f, (getHeight() - filledImage.getHeight()) / 2f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children draw with the colours they already have; refreshColor then updates the colours
        // for the following frame.
        super.draw(batch, parentAlpha);

        refreshColor();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GridPoint2 getSquareCoords() {
        return squareCoords;
    }

    public void setSquareCoords(int x, int y) {
        this.squareCoords.set(x, y);
    }
}
