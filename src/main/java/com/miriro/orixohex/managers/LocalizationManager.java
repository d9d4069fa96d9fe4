/*
 * Builds and owns the game's fonts and the active I18NBundle. The constructor renders fixed-size
 * fonts for the language-picker labels, one per script, so each language's own name can be drawn
 * whatever locale is active. loadFonts has the asset manager load the requested bundle. When that
 * bundle's locale differs from the current one, it disposes the general fonts, rebuilds their
 * parameters and generates four new fonts from the font file the bundle names. It then notifies
 * every registered listener. The bundle and the general fonts stay null until loadFonts has run
 * once.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectSet;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;

import java.util.Locale;

public class LocalizationManager {

    private final String TAG = getClass().getSimpleName();

    /**
     * The four general fonts are regenerated on each locale change and freed by
     * disposeGeneralFonts; the four *Language fonts are built once in the constructor and freed
     * only by disposeAllFonts.
     */
    private BitmapFont largeFont;
    private BitmapFont mediumFont;
    private BitmapFont smallFont;
    private BitmapFont smallFontBoldGdpr;
    private BitmapFont smallOthersLanguage;
    private BitmapFont smallKoreanLanguage;
    private BitmapFont smallChineseLanguage;
    private BitmapFont smallJapaneseLanguage;
    private FreeTypeFontGenerator.FreeTypeFontParameter bigFontParameter;
    private FreeTypeFontGenerator.FreeTypeFontParameter mediumFontParameter;
    private FreeTypeFontGenerator.FreeTypeFontParameter smallFontParameter;
    private FreeTypeFontGenerator.FreeTypeFontParameter smallFontParameterBoldGdpr;
    private FreeTypeFontGenerator fontGenerator;

    /**
     * Pixel sizes before scaling; for Japanese, initFontParameters multiplies by 0.92 and
     * truncates, e.g. 190 becomes 174, 110 becomes 101 and 74 becomes 68.
     */
    private final int BIG_FONT_SIZE = 190;
    private final int MEDIUM_FONT_SIZE = 110;
    private final int SMALL_FONT_SIZE = 74;
    private final float SMALL_FONT_BORDER_WIDTH = 1;
    private final float SMALL_FONT_BOLD_BORDER_WIDTH = 2;

    private I18NBundle myBundle;

    /**
     * ObjectSet ignores an object that is already present, so adding the same listener twice still
     * gives one onChange per locale change.
     */
    private ObjectSet<LocalizationManagerListener> listeners;

    private MyGame myGame;
    public LocalizationManager(MyGame myGame) {
        this.myGame = myGame;

        // Runs before any bundle is loaded, since the picker fonts depend only on
        // SupportedLanguage and not on the locale.
        generateLanguageMenuFont();

        listeners = new ObjectSet<>();
    }

    /**
     * One parameter object is reused for all four fonts, with only its characters field changed
     * between generateFont calls.
     */
    private void generateLanguageMenuFont() {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = SMALL_FONT_SIZE;
        parameter.borderWidth = SMALL_FONT_BORDER_WIDTH;
        parameter.color = Color.WHITE;
        parameter.borderColor = Color.WHITE;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Montserrat-Light.ttf"));
        FreeTypeFontGenerator generatorKorean = new FreeTypeFontGenerator(Gdx.files.internal("fonts/NotoSansKR-Light-Compact.otf"));
        FreeTypeFontGenerator generatorChinese = new FreeTypeFontGenerator(Gdx.files.internal("fonts/NotoSansSC-Light-Compact.otf"));
        FreeTypeFontGenerator generatorJapanese = new FreeTypeFontGenerator(Gdx.files.internal("fonts/NotoSansJP-Light-Compact.otf"));

        for (SupportedLanguage lang : SupportedLanguage.values()) {
            // Korean, Chinese and Japanese names get their own generators below, so their
            // characters are kept out of the shared font's character set.
            if (lang == SupportedLanguage.KOREAN || lang == SupportedLanguage.JAPANESE || lang == SupportedLanguage.SIMPLIFIED_CHINESE) continue;
            // Appends each remaining display name to the parameter's default character set, so
            // accented and Cyrillic letters such as those in "Français" or "Русский" are rendered
            // into the font.
            parameter.characters += lang.displayText;
        }

        smallOthersLanguage = generator.generateFont(parameter);

        // Replacing rather than appending means each CJK font is built from just the characters of
        // its own display name.
        parameter.characters = SupportedLanguage.KOREAN.displayText;
        smallKoreanLanguage = generatorKorean.generateFont(parameter);

        parameter.characters = SupportedLanguage.SIMPLIFIED_CHINESE.displayText;
        smallChineseLanguage = generatorChinese.generateFont(parameter);

        parameter.characters = SupportedLanguage.JAPANESE.displayText;
        smallJapaneseLanguage = generatorJapanese.generateFont(parameter);

        // These fonts are not incremental, so every glyph was rendered during generateFont and the
        // generators can be released at once.
        generator.dispose();
        generatorKorean.dispose();
        generatorChinese.dispose();
        generatorJapanese.dispose();
    }

    /**
     * Reads myBundle's locale, so it must run after myBundle is assigned; on a null bundle it
     * would throw.
     */
    private void initFontParameters() {
        float scale;

        // Locale.equals compares language, country and variant, so only a bundle whose locale
        // equals Locale.JAPANESE gets the 0.92 scale.
        if (myBundle.getLocale().equals(SupportedLanguage.JAPANESE.getLocale())) {
            scale = 0.92f;
        } else {
            scale = 1;
        }

        bigFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        bigFontParameter.size = (int) (BIG_FONT_SIZE * scale);
        bigFontParameter.color = Color.WHITE;
        bigFontParameter.minFilter = Texture.TextureFilter.Linear;
        bigFontParameter.magFilter = Texture.TextureFilter.Linear;
        // Incremental fonts render glyphs on first use instead of up front, which suits scripts
        // with very many characters.
        bigFontParameter.incremental = true;

        mediumFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        mediumFontParameter.size = (int) (MEDIUM_FONT_SIZE * scale);
        mediumFontParameter.color = Color.WHITE;
        mediumFontParameter.minFilter = Texture.TextureFilter.Linear;
        mediumFontParameter.magFilter = Texture.TextureFilter.Linear;
        mediumFontParameter.incremental = true;

        smallFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        smallFontParameter.size = (int) (SMALL_FONT_SIZE * scale);
        smallFontParameter.borderWidth = SMALL_FONT_BORDER_WIDTH;
        smallFontParameter.color = Color.WHITE;
        smallFontParameter.borderColor = Color.WHITE;
        smallFontParameter.minFilter = Texture.TextureFilter.Linear;
        smallFontParameter.magFilter = Texture.TextureFilter.Linear;
        // Extra line spacing is added to the regular small font only, not to its bold variant.
        smallFontParameter.spaceY = 5;
        smallFontParameter.incremental = true;

        smallFontParameterBoldGdpr = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Shares the small font's size and differs only in a border twice as wide; since the
        // border is the same white as the glyph, the wider border thickens the strokes.
        smallFontParameterBoldGdpr.size = smallFontParameter.size;
        smallFontParameterBoldGdpr.borderWidth = SMALL_FONT_BOLD_BORDER_WIDTH;
        smallFontParameterBoldGdpr.color = Color.WHITE;
        smallFontParameterBoldGdpr.borderColor = Color.WHITE;
        smallFontParameterBoldGdpr.minFilter = Texture.TextureFilter.Linear;
        smallFontParameterBoldGdpr.magFilter = Texture.TextureFilter.Linear;
        smallFontParameterBoldGdpr.incremental = true;
    }

    /**
     * With a null locale nothing new is queued and the bundle already held by the asset manager is
     * used; otherwise finishLoading blocks until the new bundle is ready.
     */
    public void loadFonts(Locale newLocale) {
        if (newLocale != null) {
            myGame.assets.loadI18NBundle(newLocale);
            myGame.assets.manager.finishLoading();
        }

        // The update() call among the arguments advances the asset manager and reports whether all
        // queued assets have finished loading.
        myGame.firebaseServices.crashLog(String.format("Locale: %s\tDefault Locale: %s\tAsset Manager finished loading: %s\tMyBundle: %s\t",
            newLocale, Locale.getDefault(), myGame.assets.manager.update(), myBundle));

        // Set new bundle AFTER asset manager has loaded it.
        I18NBundle assetsBundle = myGame.assets.manager.get(Assets.i18nBundle);
        // On the first call myBundle is null and the rebuild always runs; later calls with an
        // unchanged locale return here, leaving fonts untouched and firing no onChange.
        if (myBundle != null && myBundle.getLocale().equals(assetsBundle.getLocale())) return;

        myBundle = assetsBundle;

        // Frees the previous generator and fonts before the fields are overwritten; on the first
        // call all are null and nothing happens.
        disposeGeneralFonts();
        initFontParameters();

        // The font file name comes from the bundle, so each language can name its own font.
        // The generator is kept, not disposed, since the incremental fonts keep generating glyphs
        // from it until the next locale change.
        fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + myBundle.get(MyBundle.FONT.value)));

        smallFont = fontGenerator.generateFont(smallFontParameter);
        smallFontBoldGdpr = fontGenerator.generateFont(smallFontParameterBoldGdpr);
        mediumFont = fontGenerator.generateFont(mediumFontParameter);
        largeFont = fontGenerator.generateFont(bigFontParameter);

        // libGDX color markup such as [RED] is parsed only in the small and medium fonts; the
        // large and bold fonts draw brackets literally.
        smallFont.getData().markupEnabled = true;
        mediumFont.getData().markupEnabled = true;

        Gdx.app.log(TAG, "ON LOCALIZATION CHANGE.");
        // Update listeners of new locale
        for (LocalizationManagerListener listener : listeners) {
            listener.onChange();
        }
    }

    public void addListener(LocalizationManagerListener listener) {
        listeners.add(listener);
    }

    /**
     * Reuses the bundle already loaded in the asset manager; if its locale matches the current
     * one, this only logs and returns.
     */
    public void loadFonts() {
        myGame.firebaseServices.crashLog("Loading fonts from loadFonts method.");
        loadFonts(null);
    }

    public BitmapFont getLargeFont() { return largeFont; }

    public I18NBundle getBundle() {
        return myBundle;
    }

    public BitmapFont getMediumFont() {
        return mediumFont;
    }

    public BitmapFont getSmallFont() {
        return smallFont;
    }
    public BitmapFont getSmallFontBoldGdpr() {
        return smallFontBoldGdpr;
    }

    public BitmapFont getSmallOthersLanguage() {
        return smallOthersLanguage;
    }

    public BitmapFont getSmallKoreanLanguage() {
        return smallKoreanLanguage;
    }

    public BitmapFont getSmallChineseLanguage() {
        return smallChineseLanguage;
    }

    public BitmapFont getSmallJapaneseLanguage() {
        return smallJapaneseLanguage;
    }

    /**
     * Frees only the locale-dependent generator and fonts; the picker fonts stay usable so the
     * language menu can still be drawn.
     */
    public void disposeGeneralFonts() {
        if (fontGenerator != null) fontGenerator.dispose();
        if (smallFont != null) smallFont.dispose();
        if (smallFontBoldGdpr != null) smallFontBoldGdpr.dispose();
        if (mediumFont != null) mediumFont.dispose();
        if (largeFont != null) largeFont.dispose();
    }

    /**
     * Frees every font this class created, including the picker fonts; the getters keep returning
     * the disposed objects afterwards.
     */
    public void disposeAllFonts() {
        if (fontGenerator != null) fontGenerator.dispose();
        if (smallFont != null) smallFont.dispose();
        if (smallFontBoldGdpr != null) smallFontBoldGdpr.dispose();
        if (mediumFont != null) mediumFont.dispose();
        if (largeFont != null) largeFont.dispose();
        if (smallOthersLanguage != null) smallOthersLanguage.dispose();
        if (smallKoreanLanguage != null) smallKoreanLanguage.dispose();
        if (smallJapaneseLanguage != null) smallJapaneseLanguage.dispose();
        if (smallChineseLanguage != null) smallChineseLanguage.dispose();
    }

    /**
     * A concrete class with an empty onChange, so a listener subclass overrides only what it
     * needs.
     */
    public static class LocalizationManagerListener {
        public void onChange() {}
    }

    /**
     * displayText is each language's name in its own script; it is both the picker label and the
     * glyph source in generateLanguageMenuFont, and locale is what the bundle locale is compared
     * against.
     */
    public enum SupportedLanguage {
        ENGLISH("English", Locale.ENGLISH),
        FRENCH("Français", Locale.FRENCH),
        /**
         * Language-only locale with no country, like the predefined ones such as Locale.FRENCH.
         */
        SPANISH("Español", new Locale("es")),
        PORTUGUESE("Português", new Locale("pt")),
        ITALIAN("Italiano", Locale.ITALIAN),
        GERMAN("Deutsch", Locale.GERMAN),
        RUSSIAN("Русский", new Locale("ru")),
        POLISH("Polski", new Locale("pl")),
        TURKISH("Türkçe", new Locale("tr")),
        KOREAN("한국어", Locale.KOREAN),
        JAPANESE("日本語", Locale.JAPANESE),
        SIMPLIFIED_CHINESE("简体中文", Locale.SIMPLIFIED_CHINESE);
        private String displayText;
        private Locale locale;
        SupportedLanguage(String _displayText, Locale _locale) {
            displayText = _displayText;
            locale = _locale;
        }

        public String getDisplayText() {
            return displayText;
        }

        public Locale getLocale() {
            return locale;
        }
    }
}
