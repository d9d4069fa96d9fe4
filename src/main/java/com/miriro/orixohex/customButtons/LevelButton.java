/*
 * A level-select button that shows a level number, tints its background by the level's solved
 * state, and can show a pulsing highlight over itself. The constructor adds the highlight as a
 * hidden child image whose color an endless action cycles, and whose draw applies the parent's
 * alpha and a brightening blend. Callers set the level state before refreshColor, and call
 * refreshLocalization after the small font changes.
 */
package com.miriro.orixohex.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class LevelButton extends MyTextButton
{
    private TextButtonStyle unselectedStyle;
    private TextButtonStyle selectedStyle;

    private PlayerLevelState playerLevelState;

    private MyGame myGame;
    private Image selectedHighlight;

    private String levelNumberString;

    /**
     * The plain drawable becomes the normal style through the superclass; selectedDrawable only
     * feeds selectedStyle.
     */
    public LevelButton(MyGame myGame, String levelNumberString, BitmapFont font, TextureRegionDrawable drawable, TextureRegionDrawable selectedDrawable) {
        super(levelNumberString, font, drawable);

        unselectedStyle = getStyle();
        selectedStyle = AppSpecificUtils.getDefaultTextButtonStyle(font, selectedDrawable);

        this.myGame = myGame;
        this.levelNumberString = levelNumberString;
        selectedHighlight = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_HEXAGON_HIGHLIGHT)), Scaling.fit) {
            // Scratch color reused on every frame, so draw allocates nothing.
            Color temp = new Color();
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Adds the highlight times what is already drawn beneath it (destination color
                // times source) onto the destination, so it brightens the hexagon instead of
                // covering it.
                batch.setBlendFunction(
                        GL20.GL_DST_COLOR,
                        GL20.GL_ONE);
                // The action-driven color is saved, scaled by parentAlpha so the highlight fades
                // with its parents, drawn, then restored. Without the restore the scaling would
                // pile up: with a parentAlpha of 0.5, the color would halve again on each draw.
                temp.set(getColor());
                getColor().mul(parentAlpha);
                super.draw(batch, parentAlpha);
                setColor(temp);
                // Restores standard alpha blending; leaving this blend mode set would affect
                // everything the batch draws afterwards.
                batch.setBlendFunction(
                        GL20.GL_SRC_ALPHA,
                        GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        };
        selectedHighlight.setAlign(Align.center);
        selectedHighlight.setOrigin(Align.center);
        // Not touchable, so touches on the highlight fall through to the button beneath.
        selectedHighlight.setTouchable(Touchable.disabled);
        selectedHighlight.setPosition(0, 0);
        selectedHighlight.setVisible(false);
        // Black is the low end of the pulse, where the highlight leaves the hexagon as it is.
        selectedHighlight.setColor(Color.BLACK);
        // Endless two-second cycle: one second easing toward DARKEN_20, one second back to black.
        selectedHighlight.addAction(Actions.forever(Actions.sequence(
                Actions.color(ColorUtils.DARKEN_20, 1f, Interpolation.smooth),
                Actions.color(Color.BLACK, 1f, Interpolation.smooth)
        )));
        addActor(selectedHighlight);
    }

    public void setPlayerLevelState(PlayerLevelState playerLevelState) {
        this.playerLevelState = playerLevelState;
    }

    /**
     * Swaps the font on the current style object, then passes that same style back through
     * setStyle, which is what pushes the new font to the label.
     */
    public void refreshLocalization() {
        getStyle().font = myGame.localizationManager.getSmallFont();
        setStyle(getStyle());
    }

    public void refreshColor() {
        // A missing state counts as unsolved, so a button with no state keeps the default
        // background.
        if (playerLevelState != null && playerLevelState.getState() == PlayerLevelState.State.SOLVED) {
            setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        } else {
            setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        }
    }

    /**
     * Only toggles the highlight; the button's style does not change.
     */
    public void setSelected(boolean selected) {
        selectedHighlight.setVisible(selected);
    }

    public String getLevelNumberString() {
        return levelNumberString;
    }
}
