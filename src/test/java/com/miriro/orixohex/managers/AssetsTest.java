/*
 * Starts the game and checks that its assets resolve. The two loading regions are checked right
 * after start. Once the game screen exists, every named region except those in UNUSED_REGIONS is
 * checked, along with three nine-patches that must have non-zero borders. For each supported
 * language, the key set of that language's properties bundle is compared with the root bundle.
 * That language's fonts are then loaded, and the medium font must have a real glyph for every
 * non-whitespace character of every translated text.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AssetsTest {
    /** Regions that Assets names but no code looks up. */
    private static final List<String> UNUSED_REGIONS = Arrays.asList("blueTri", "fog1", "fog2", "fog3", "fog4", "fog5",
            "fog6", "backgroundDarkFog", "rightArrow", "scrollBarKnob", "achievements", "tooltip", "landscapeButton",
            "portraitButton", "discord", "mainMenuButton", "eraser", "editorTriggerPath", "editorRemovePath", "undoButton",
            "smallHalo", "particleShower", "solutionArrow", "roundCorner15");

    private final GameHarness harness = new GameHarness();

    @After
    public void tearDown() {
        harness.dispose();
    }

    @Test
    public void everyRegionPatchBundleAndFontTheGameAsksForLoads() throws IOException {
        MyGame game = harness.start();
        // Only these two loading regions are asserted straight after start; the other regions are
        // checked once runUntil sees the game screen.
        for (Assets.LoadingRegionName region : new Assets.LoadingRegionName[]{Assets.LoadingRegionName.HEADPHONES, Assets.LoadingRegionName.LOADING_ANIMATION}) {
            assertNotNull(region.value, game.assets.getRegion(region));
        }
        harness.runUntil(() -> game.gameScreen != null, 30);

        for (Assets.RegionName region : Assets.RegionName.values()) {
            if (!UNUSED_REGIONS.contains(region.value)) assertNotNull(region.value, game.assets.getRegion(region));
        }
        for (Assets.RegionName patch : new Assets.RegionName[]{Assets.RegionName.ROUND_CORNER_20_PATCH,
                Assets.RegionName.ROUND_CORNER_30_PATCH, Assets.RegionName.ROUND_CORNER_40_PATCH}) {
            NinePatch ninePatch = game.assets.getNinePatch(patch);
            // Both the left width and the top height must be above 0 for each of the three
            // patches.
            assertTrue(patch.value, ninePatch.getLeftWidth() > 0 && ninePatch.getTopHeight() > 0);
        }

        Properties root = bundle("");
        for (LocalizationManager.SupportedLanguage language : LocalizationManager.SupportedLanguage.values()) {
            // English is the root bundle
            String lang = language == LocalizationManager.SupportedLanguage.ENGLISH ? "" : language.getLocale().getLanguage();
            // English gives an empty suffix and so reads MyBundle.properties; a language code such
            // as de would give "_de" and MyBundle_de.properties.
            String suffix = lang.isEmpty() ? "" : "_" + lang;
            // The suffix is the failure message, so a mismatch names the bundle whose keys differ
            // from the root's.
            assertEquals(suffix, root.keySet(), bundle(suffix).keySet());

            game.localizationManager.loadFonts(language.getLocale());
            assertEquals(lang, game.localizationManager.getBundle().getLocale().getLanguage());
            BitmapFont font = game.localizationManager.getMediumFont();
            // Keys come from the root bundle, which the assert above has just shown to equal this
            // language's keys.
            for (Object key : root.keySet()) {
                String text = game.localizationManager.getBundle().get((String) key);
                for (char c : text.toCharArray()) {
                    // The message holds the suffix, the key and the character, so a failure names
                    // exactly which glyph is missing and where.
                    assertTrue(suffix + " " + key + " '" + c + "'", Character.isWhitespace(c) || hasGlyph(font, c));
                }
            }
        }
    }

    /**
     * A character counts as covered only when the font has a glyph for it and that glyph is not
     * the font's missingGlyph.
     */
    private static boolean hasGlyph(BitmapFont font, char c) {
        BitmapFont.Glyph glyph = font.getData().getGlyph(c);
        return glyph != null && glyph != font.getData().missingGlyph;
    }

    /**
     * Reads an internal bundle file as UTF-8; try-with-resources closes the reader even when load
     * throws.
     */
    private static Properties bundle(String suffix) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Gdx.files.internal("i18n/MyBundle" + suffix + ".properties").reader("UTF-8")) {
            properties.load(reader);
        }
        return properties;
    }
}
