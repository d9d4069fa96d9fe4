/*
 * A hexagonal game cell shows a numeric count over an interior image, animates between an active
 * and a "done" state, and keeps the six corner points of its hexagon in parent coordinates. The
 * constructor builds the interior image and label, then reset() restores visibility and scale on
 * these and the inherited images. setLayout rotates the interior, recentres both children and
 * recomputes the corners, which are also recomputed on every position or size change. A
 * localization listener swaps the label's font whenever the language changes.
 */
package com.miriro.orixohex.models;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.HexagonGridLayout;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class NodeCell extends AbstractCell implements Pool.Poolable {

    /**
     * Interior image: shrunk to zero when the cell becomes done, grown back to 1 when it is not
     * done, and bounced by animateOnTouch.
     */
    private Image hexagonInterior;
    private Label label;

    private int count;
    private boolean isDone;

    /**
     * Six reused vertices; the array stays null until the first position, size or layout change,
     * so getPolygonVectors returns null before then.
     */
    private Array<Vector2> polygonVectors;

    public NodeCell(final MyGame myGame) {
        super(myGame);

        hexagonInterior = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HEXAGON_INTERIOR)), Scaling.fill);
        hexagonInterior.setColor(myGame.colorTheme.HEX_INTERIOR);
        // Sized to the cell at construction time; setLayout later centres it inside the cell.
        hexagonInterior.setSize(getWidth(), getHeight());
        hexagonInterior.setVisible(true);
        hexagonInterior.setOrigin(Align.center);
        hexagonInterior.setTouchable(Touchable.disabled);
        addActor(hexagonInterior);

        // The count is still zero here, so the label starts out showing "0".
        label = new Label(String.valueOf(count), AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        label.setColor(myGame.colorTheme.HEX_FILLED);
        label.setAlignment(Align.center);
        label.setOrigin(Align.center);
        label.setFontScale(0.90f);
        addActor(label);

        // Runs after both children exist, because reset() also touches hexagonInterior.
        reset();

        registerLocalizationListener();
        // Called once right away so the font matches the current language before any change event
        // arrives.
        refreshLocalization();
    }

    private void registerLocalizationListener() {
        myGame.localizationManager.addListener(new LocalizationManager.LocalizationManagerListener() {
            @Override
            public void onChange() {
                refreshLocalization();
            }
        });
    }

    private void refreshLocalization() {
        label.getStyle().font = myGame.localizationManager.getSmallFont();
        // Passing the same style object back forces the label to pick up the new font and redo its
        // layout.
        label.setStyle(label.getStyle());
    }

    public void setDone(boolean isDone) {
        setDone(isDone, 0f);
    }

    /**
     * When done, the label fades out over 0.2s after the delay and the interior shrinks 0.12s
     * later over 0.5s; with delay 0.3 the label fades from 0.3s to 0.5s and the interior shrinks
     * from 0.42s to 0.92s. Undoing grows the interior back first and fades the label in only once
     * that 0.5s growth ends. clearActions drops any pending opposite animation, so rapid toggles
     * do not stack.
     */
    public void setDone(boolean isDone, float delay) {
        this.isDone = isDone;

        if (isDone) {
            label.clearActions();
            label.addAction(Actions.delay(delay, Actions.fadeOut(0.2f)));

            hexagonInterior.clearActions();
            hexagonInterior.addAction(Actions.delay(delay + 0.12f, Actions.scaleTo(0f, 0f, 0.5f, Interpolation.swingIn)));
            return;
        }

        hexagonInterior.clearActions();
        hexagonInterior.addAction(Actions.delay(delay, Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth2)));

        label.clearActions();
        label.addAction(Actions.delay(delay + 0.5f, Actions.fadeIn(0.2f)));
    }

    public boolean isDone() {
        return isDone;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // The value is not range-checked; the label simply shows whatever integer is given.
        this.count = count;
        label.setText(count);
    }

    @Override
    protected void positionChanged() {
        refreshPolygon();
    }

    @Override
    protected void sizeChanged() {
        refreshPolygon();
    }

    /**
     * Corners are in parent coordinates because getX/getY(Align.center) include the actor's
     * position, and they run counter-clockwise. For FLAT the first corner is the right tip and the
     * top and bottom edges span ±width/4; any other layout starts at the top tip and the sides
     * span ±height/4. Example: FLAT, centre (100,50), size 40×34 gives corner 0 at (120,50) and
     * corner 1 at (110,67).
     */
    private void refreshPolygon() {
        if (polygonVectors == null) {
            polygonVectors = new Array<>(true, 6, Vector2.class);
            for (int i = 0; i < 6; ++i) {
                polygonVectors.add(new Vector2());
            }
        }

        if (gridLayout == HexagonGridLayout.FLAT) {
            polygonVectors.get(0).set(getX(Align.center) + getWidth() / 2f, getY(Align.center));
            polygonVectors.get(1).set(getX(Align.center) + getWidth() / 4, getY(Align.center) + getHeight() / 2);
            polygonVectors.get(2).set(getX(Align.center) - getWidth() / 4, getY(Align.center) + getHeight() / 2);
            polygonVectors.get(3).set(getX(Align.center) - getWidth() / 2f, getY(Align.center));
            polygonVectors.get(4).set(getX(Align.center) - getWidth() / 4, getY(Align.center) - getHeight() / 2);
            polygonVectors.get(5).set(getX(Align.center) + getWidth() / 4, getY(Align.center) - getHeight() / 2);

            return;
        }

        polygonVectors.get(0).set(getX(Align.center), getY(Align.center) + getHeight() / 2f);
        polygonVectors.get(1).set(getX(Align.center) - getWidth() / 2, getY(Align.center) + getHeight() / 4);
        polygonVectors.get(2).set(getX(Align.center) - getWidth() / 2, getY(Align.center) - getHeight() / 4);
        polygonVectors.get(3).set(getX(Align.center), getY(Align.center) - getHeight() / 2f);
        polygonVectors.get(4).set(getX(Align.center) + getWidth() / 2, getY(Align.center) - getHeight() / 4);
        polygonVectors.get(5).set(getX(Align.center) + getWidth() / 2, getY(Align.center) + getHeight() / 4);
    }

    public Array<Vector2> getPolygonVectors() {
        return polygonVectors;
    }

    /**
     * Each of the three images shrinks to 0.85 in 0.15s, overshoots to 1.13 in 0.2s and settles at
     * 1 in 0.4s, for 0.75s in all. The origin is reset first so the scaling happens around the
     * centre. Because the interior's actions are cleared, it ends at scale 1 even on a done cell.
     */
    public void animateOnTouch() {
        filledImage.clearActions();
        filledImage.setOrigin(Align.center);
        filledImage.addAction(Actions.sequence(
            Actions.scaleTo(0.85f, 0.85f, 0.15f, Interpolation.smooth),
            Actions.scaleTo(1.13f, 1.13f, 0.2f, Interpolation.pow3Out),
            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)));

        hexagonInterior.clearActions();
        hexagonInterior.setOrigin(Align.center);
        hexagonInterior.addAction(Actions.sequence(
            Actions.scaleTo(0.85f, 0.85f, 0.15f, Interpolation.smooth),
            Actions.scaleTo(1.13f, 1.13f, 0.2f, Interpolation.pow3Out),
            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
        
        glowImage.clearActions();
        glowImage.setOrigin(Align.center);
        glowImage.addAction(Actions.sequence(
            Actions.scaleTo(0.85f, 0.85f, 0.15f, Interpolation.smooth),
            Actions.scaleTo(1.13f, 1.13f, 0.2f, Interpolation.pow3Out),
            Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
        
        myGame.assets.playSound(Assets.SOUND_BLANKCELL_FILL);
    }

    @Override
    public void refreshColor() {
        super.refreshColor();
        hexagonInterior.setColor(myGame.colorTheme.HEX_INTERIOR);
        // Keeps the label's current alpha, so a faded-out label stays hidden and a running fade is
        // not interrupted.
        label.setColor(myGame.colorTheme.HEX_LABEL.r, myGame.colorTheme.HEX_LABEL.g, myGame.colorTheme.HEX_LABEL.b, label.getColor().a);
    }

    @Override
    public void reset() {
        super.reset();

        isDone = false;
        // A node cell is marked as filled from the start.
        isMathematicallyFilled = true;

        // The empty image is hidden and the other images shown; the scales below undo any leftover
        // done or touch animation.
        filledImage.setVisible(true);
        glowImage.setVisible(true);
        emptyImage.setVisible(false);
        hexagonInterior.setVisible(true);
        shadowImage.setVisible(true);

        filledImage.setScale(1f);
        glowImage.setScale(1f);
        emptyImage.setScale(1f);
        hexagonInterior.setScale(1f);
        shadowImage.setScale(1f);
    }

    @Override
    public void setLayout(HexagonGridLayout layout) {
        super.setLayout(layout);

        // A 30° turn gives the interior texture the pointy-top orientation used by any non-FLAT
        // layout.
        if (layout == HexagonGridLayout.FLAT) {
            hexagonInterior.setRotation(0f);
        } else {
            hexagonInterior.setRotation(30f);
        }

        hexagonInterior.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        label.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

        // Recomputes the corners for the new layout.
        refreshPolygon();
    }
 }
