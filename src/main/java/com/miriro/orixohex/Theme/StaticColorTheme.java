/*
 * Animates a theme between two others. Its colors blend linearly from a source snapshot to a
 * target over 1.5 seconds, driven by update calls made each frame. transitionThemeTo either starts
 * a blend or, when immediate, jumps straight to the new theme.
 */
package com.miriro.orixohex.Theme;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class StaticColorTheme extends ColorTheme {
    private ColorTheme target;
    private ColorTheme source;

    /**
     * Runs from 0 to 1 across a transition; once it reaches 1, update does nothing.
     */
    private float progress;
    private final float TRANSITION_DURATION = 1.5f;

    public StaticColorTheme(ColorTheme colorTheme) {
        source = new ColorTheme();
        transitionThemeTo(colorTheme, true);
    }

    public void transitionThemeTo(ColorTheme colorTheme, boolean immediate) {
        if (immediate) {
            progress = 1;
            source.setColorTheme(this);
            target = colorTheme;
            setColorTheme(colorTheme);
            FOG_ENABLED = colorTheme.FOG_ENABLED;
        } else {
            // target is never null here, because the constructor always sets it through an
            // immediate call. The blend restarts only when the target changes, so repeated calls
            // with the same theme do not reset it. The source is taken from the current colors,
            // which may be half-blended, so a new blend starts where the last one stopped. Fog
            // switches at once instead of blending.
            if (!target.equals(colorTheme)) {
                progress = 0;
                source.setColorTheme(this);
                target = colorTheme;
                FOG_ENABLED = colorTheme.FOG_ENABLED;
            }
        }
    }

    public void update(float delta) {
        if (progress < 1) {
            // A delta of 0.75 s adds 0.5. Clamping makes the final step land exactly on 1.
            progress = MathUtils.clamp(progress + delta / TRANSITION_DURATION, 0, 1);
            for (int i=0; i<THEME_COLORS_ARRAY.length; ++i) {
                Color srcColor = source.THEME_COLORS_ARRAY[i];
                Color dstColor = target.THEME_COLORS_ARRAY[i];

                // Blends each channel linearly: with src 0.2, dst 0.6 and progress 0.5, the result
                // is 0.4.
                float r = srcColor.r + (dstColor.r - srcColor.r) * progress;
                float g = srcColor.g + (dstColor.g - srcColor.g) * progress;
                float b = srcColor.b + (dstColor.b - srcColor.b) * progress;
                float a = srcColor.a + (dstColor.a - srcColor.a) * progress;

                // Writes into the existing Color objects, so code holding these references sees
                // the new values without fetching them again.
                THEME_COLORS_ARRAY[i].set(r, g, b, a);
            }
        }
    }
}
