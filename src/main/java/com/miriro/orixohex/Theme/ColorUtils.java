/*
 * Holds shared libGDX tint colors and helpers that change colors in place. The effect constants
 * are meant to be multiplied together by combineEffects: the white-based ones change only alpha
 * and the grey ones change only brightness. Each HSV helper converts the given color into the
 * shared hsv1 buffer, changes one component, and writes the result back into that same Color
 * object.
 */
package com.miriro.orixohex.Theme;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {
    // Reusable HSV arrays
    private static final float[] hsv1 = new float[3];
    private static final float[] hsv2 = new float[3];

    /**
     * Each OPACITY constant is white with a lower alpha, so multiplying by it keeps the color and
     * scales only alpha; OPACITY_70 turns an alpha of 1.0 into 0.7.
     */
    public static final Color OPACITY_100 = new Color(1, 1, 1, 1);
    public static final Color OPACITY_90 = new Color(1, 1, 1, 0.9f);
    public static final Color OPACITY_80 = new Color(1, 1, 1, 0.8f);
    public static final Color OPACITY_70 = new Color(1, 1, 1, 0.7f);
    public static final Color OPACITY_65 = new Color(1, 1, 1, 0.65f);
    public static final Color OPACITY_60 = new Color(1, 1, 1, 0.6f);
    public static final Color OPACITY_50 = new Color(1, 1, 1, 0.5f);
    public static final Color OPACITY_40 = new Color(1, 1, 1, 0.4f);
    public static final Color OPACITY_30 = new Color(1, 1, 1, 0.3f);
    public static final Color OPACITY_20 = new Color(1, 1, 1, 0.2f);
    public static final Color OPACITY_10 = new Color(1, 1, 1, 0.1f);
    public static final Color OPACITY_0 = new Color(1, 1, 1, 0);

    /**
     * Each DARKEN constant multiplies red, green and blue by the stated factor and leaves alpha at
     * full; DARKEN_40 maps a channel of 0.5 to 0.3.
     */
    public static final Color DARKEN_10 = new Color(0.9f, 0.9f, 0.9f, 1);
    public static final Color DARKEN_20 = new Color(0.8f, 0.8f, 0.8f, 1);
    public static final Color DARKEN_30 = new Color(0.7f, 0.7f, 0.7f, 1);
    public static final Color DARKEN_40 = new Color(0.6f, 0.6f, 0.6f, 1);
    public static final Color DARKEN_50 = new Color(0.5f, 0.5f, 0.5f, 1);
    public static final Color DARKEN_60 = new Color(0.4f, 0.4f, 0.4f, 1);
    public static final Color DARKEN_65 = new Color(0.35f, 0.35f, 0.35f, 1);
    public static final Color DARKEN_70 = new Color(0.3f, 0.3f, 0.3f, 1);
    public static final Color DARKEN_80 = new Color(0.2f, 0.2f, 0.2f, 1);
    public static final Color DARKEN_90 = new Color(0.1f, 0.1f, 0.1f, 1);

    /**
     * Use to negate hover, down, disable, etc effects like darkening or coloring.
     */
    public static final Color CLEAR_EFFECT = new Color(1, 1, 1, 1);

    /**
     * These aliases refer to the same Color objects as the constants they name, so a change made
     * through either name is seen through both.
     */
    public static final Color OPACITY_UP = OPACITY_100;
    public static final Color OPACITY_HOVER = OPACITY_70;
    public static final Color OPACITY_DOWN = OPACITY_50;
    public static final Color OPACITY_DISABLE = DARKEN_40;

    public static final Color GOLD = new Color(0xffd945ff);
    public static final Color ROSE_GOLD = new Color(0xedbcc4ff);

    public static final Color DEFAULT_FOREGROUND_COLOR = new Color(1, 1, 1, 1);
    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(0.5f, 0.5f, 0.5f, 0.3f);
    public static final Color TEXT_HIGHLIGHT = new Color(0x9f95ffff);
    public static final Color TOAST_BG = new Color(0x8db2c6ff);
    public static final Color TOAST_FONT = new Color(0x181f1aff);

    public static final Color POP_UP_DIALOG_BACKGROUND = new Color(0,0,0,0.7f);
    public static final Color POP_UP_DIALOG_TEXT = DEFAULT_FOREGROUND_COLOR;

    public static final Color HYPER_LINK = new Color(0x0086eeff);

    /**
     * Resets dst to white and then multiplies in each non-null effect in order, so the result is
     * the product of the components. With DARKEN_20 and OPACITY_50, dst becomes (0.8, 0.8, 0.8,
     * 0.5). A null array returns dst untouched, while an empty array leaves dst white.
     */
    public static Color combineEffects(Color dst, Color... effects) {
        if (effects == null) {
            return dst;
        }

        dst.set(Color.WHITE);
        for (Color effect : effects) {
            if (effect != null) {
                dst.mul(effect);
            }
        }
        return dst;
    }

    /**
     * Multiplies the HSV saturation by scale and writes the result back into color itself; a
     * saturation of 0.8 with a scale of 0.5 becomes 0.4.
     */
    public static Color scaleSaturation(Color color, float scale) {
        color.toHsv(hsv1);
        hsv1[1] *= scale;
        return color.fromHsv(hsv1);
    }

    /**
     * Scales the HSV value component, so a scale of 0.5 halves the brightness and keeps the hue.
     */
    public static Color scaleLightness(Color color, float scale) {
        color.toHsv(hsv1);
        hsv1[2] *= scale;
        return color.fromHsv(hsv1);
    }

    /**
     * Replaces the saturation instead of scaling it, so the color's current saturation has no
     * effect on the result.
     */
    public static Color setSaturation(Color color, float saturation) {
        color.toHsv(hsv1);
        hsv1[1] = saturation;
        return color.fromHsv(hsv1);
    }

    /**
     * Replaces the HSV value; passing 0 gives black at any hue.
     */
    public static Color setLightness(Color color, float lightness) {
        color.toHsv(hsv1);
        hsv1[2] = lightness;
        return color.fromHsv(hsv1);
    }
}
