/*
 * A text button that also carries the Locale it was built with.
 */
package com.miriro.orixohex.customButtons;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Locale;

public class LanguageButton extends MyTextButton {
    private Locale locale;

    public LanguageButton(Locale locale, String labelText, BitmapFont font, NinePatchDrawable drawable) {
        super(labelText, font, drawable);
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * True exactly when the button was built with a null locale, in which case getLocale also
     * returns null.
     */
    public boolean isSystemDefault() {
        return locale == null;
    }
}
