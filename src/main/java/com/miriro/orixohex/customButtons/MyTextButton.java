/*
 * A text button whose label and background are tinted from a foreground and a background color.
 * Each color is applied to the normal, pressed, hovered and disabled states through
 * ColorUtils.combineEffects. The constructors build the default text button style from the given
 * background, or from none, then apply the default colors. LanguageButton and LevelButton build on
 * it.
 */
package com.miriro.orixohex.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class MyTextButton extends TextButton {
    /**
     * Copies of the last colors set; Color.set copies the values, so the caller's object can
     * change later without effect.
     */
    private Color foregroundColor = new Color();
    private Color backgroundColor = new Color();

    public MyTextButton(String text, BitmapFont font) {
        super(text, AppSpecificUtils.getDefaultTextButtonStyle(font, null));
        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
    }

    /**
     * Nine-patch variant. Padding is set to zero so the background's own padding does not shrink
     * the label area.
     */
    public MyTextButton(String text, BitmapFont font, NinePatchDrawable drawable) {
        super(text, AppSpecificUtils.getDefaultTextButtonStyle(font, drawable));
        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        pad(0);
    }

    /**
     * Texture-region variant, the one LevelButton uses; unlike the nine-patch variant it keeps the
     * default padding.
     */
    public MyTextButton(String text, BitmapFont font, TextureRegionDrawable drawable) {
        super(text, AppSpecificUtils.getDefaultTextButtonStyle(font, drawable));
        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
    }

    public void setForegroundColor(Color color) {
        foregroundColor.set(color);
        // The pressed, hovered and disabled states each pass their own opacity constant.
        ColorUtils.combineEffects(getStyle().fontColor, foregroundColor);
        ColorUtils.combineEffects(getStyle().downFontColor, foregroundColor, ColorUtils.OPACITY_DOWN);
        ColorUtils.combineEffects(getStyle().overFontColor, foregroundColor, ColorUtils.OPACITY_HOVER);
        ColorUtils.combineEffects(getStyle().disabledFontColor, foregroundColor, ColorUtils.OPACITY_DISABLE);
    }

    public void setBackgroundColor(Color color) {
        backgroundColor.set(color);
        // Without an up drawable only the stored color changes.
        if (getStyle().up != null) {
            // The type is tested on up alone, and down, over and disabled are cast to that same
            // type, so the style must set all four with one type. Drawables of any other type stay
            // untinted.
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
