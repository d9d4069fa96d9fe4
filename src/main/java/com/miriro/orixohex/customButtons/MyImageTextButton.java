/*
 * An image-and-text button whose text, icon and background are tinted from a foreground and a
 * background color. Each setter keeps its own copy of the color and passes it through
 * ColorUtils.combineEffects into every state of the style: normal, pressed, hovered and disabled,
 * the last three with their own opacity constant. The constructors build the default style and
 * then apply the default colors.
 */
package com.miriro.orixohex.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class MyImageTextButton extends ImageTextButton {
    /**
     * Copies of the last colors set; Color.set copies the values, so later changes to the caller's
     * Color object do not reach the button.
     */
    private Color foregroundColor = new Color();
    private Color backgroundColor = new Color();

    /**
     * Variant with a nine-patch background. Padding is set to zero, so the nine-patch's own
     * padding does not shrink the content area.
     */
    public MyImageTextButton(String text, BitmapFont font, TextureRegionDrawable region, NinePatchDrawable drawable) {
        super(text, AppSpecificUtils.getDefaultImageTextButtonStyle(font, region, drawable));
        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        pad(0);
    }

    /**
     * Variant with a texture-region background and an image; it keeps the default padding.
     */
    public MyImageTextButton(String text, BitmapFont font, TextureRegionDrawable drawable, TextureRegionDrawable imageDrawable) {
        super(text, AppSpecificUtils.getDefaultImageTextButtonStyle(font, drawable, imageDrawable));
        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
    }

    public void setForegroundColor(Color color) {
        foregroundColor.set(color);
        ColorUtils.combineEffects(getStyle().fontColor, foregroundColor);
        ColorUtils.combineEffects(getStyle().downFontColor, foregroundColor, ColorUtils.OPACITY_DOWN);
        ColorUtils.combineEffects(getStyle().overFontColor, foregroundColor, ColorUtils.OPACITY_HOVER);
        ColorUtils.combineEffects(getStyle().disabledFontColor, foregroundColor, ColorUtils.OPACITY_DISABLE);
        // The icon is tinted only when imageUp is set. imageDown, imageOver and imageDisabled must
        // then also be set, and all four must be SpriteDrawable, or the casts fail.
        if (getStyle().imageUp != null) {
            ((SpriteDrawable) getStyle().imageUp).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageUp).getSprite().getColor(), foregroundColor));
            ((SpriteDrawable) getStyle().imageDown).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageDown).getSprite().getColor(), foregroundColor, ColorUtils.OPACITY_DOWN));
            ((SpriteDrawable) getStyle().imageOver).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageOver).getSprite().getColor(), foregroundColor, ColorUtils.OPACITY_HOVER));
            ((SpriteDrawable) getStyle().imageDisabled).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageDisabled).getSprite().getColor(), foregroundColor, ColorUtils.OPACITY_DISABLE));
        }
    }

    public void setBackgroundColor(Color color) {
        backgroundColor.set(color);
        // Without an up drawable nothing is tinted; only the stored color changes.
        if (getStyle().up != null) {
            // The drawable type is tested on up alone, and down, over and disabled are cast to
            // that same type, so all four must be present and match. A drawable of any other type
            // is left untinted.
            if (getStyle().up instanceof NinePatchDrawable) {
                ((NinePatchDrawable) getStyle().up).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().up).getPatch().getColor(), backgroundColor));
                ((NinePatchDrawable) getStyle().down).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().down).getPatch().getColor(), backgroundColor, ColorUtils.OPACITY_DOWN));
                ((NinePatchDrawable) getStyle().over).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().over).getPatch().getColor(), backgroundColor, ColorUtils.OPACITY_HOVER));
                ((NinePatchDrawable) getStyle().disabled).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().disabled).getPatch().getColor(), backgroundColor, ColorUtils.OPACITY_DISABLE));
            } else if (getStyle().up instanceof SpriteDrawable) {
                ((SpriteDrawable) getStyle().up).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().up).getSprite().getColor(), backgroundColor));
                ((SpriteDrawable) getStyle().down).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().down).getSprite().getColor(), backgroundColor, ColorUtils.OPACITY_DOWN));
                ((SpriteDrawable) getStyle().over).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().over).getSprite().getColor(), backgroundColor, ColorUtils.OPACITY_HOVER));
                ((SpriteDrawable) getStyle().disabled).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().disabled).getSprite().getColor(), backgroundColor, ColorUtils.OPACITY_DISABLE));
            }
        }
    }
}
