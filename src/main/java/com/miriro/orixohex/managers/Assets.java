/*
 * Assets wraps a libGDX AssetManager and declares descriptors for atlases, the desktop skin,
 * sounds, music, a particle effect and a localized bundle. It queues them in separate groups: the
 * loading atlas, the main set, and the locale bundle. It then serves atlas regions and
 * nine-patches through lazy caches keyed by enum. Five more textures are built directly from
 * pixmaps or a file in the constructor; they sit outside the manager and are disposed by hand in
 * dispose. Construct it before calling loadMain, because the constructor fills the static SKIN
 * descriptor on desktop. Region and patch lookups only succeed after the manager has finished
 * loading the matching atlas.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.I18NBundle;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.PackInfo;

import java.util.Locale;

public class Assets {
    private MyGame myGame;
    /**
     * Each cache is filled on the first lookup of a constant. A null result from the atlas is
     * stored but still reads as a miss, so that name is looked up again on every call.
     */
    private ArrayMap<RegionName, NinePatch> mainAtlasPatchCache = new ArrayMap<RegionName, NinePatch>(4);
    private ArrayMap<RegionName, TextureAtlas.AtlasRegion> mainAtlasRegionCache = new ArrayMap<RegionName, TextureAtlas.AtlasRegion>(64);
    private ArrayMap<LoadingRegionName, TextureAtlas.AtlasRegion> loadingAtlasRegionCache = new ArrayMap<LoadingRegionName, TextureAtlas.AtlasRegion>(16);


    /**
     * Every asset queued through the load methods belongs to this manager, and one manager.dispose
     * releases them all together.
     */
    public AssetManager manager = new AssetManager();

    /**
     * This path reaches outside the internal assets folder; loadMain queues it only on desktop,
     * together with SKIN.
     */
    public static final AssetDescriptor<TextureAtlas> SKIN_ATLAS =  new AssetDescriptor<TextureAtlas>("../desktopAssets/skin/uiskin.atlas", TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> DEFAULT_ATLAS =  new AssetDescriptor<TextureAtlas>("ui/default.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> LOADING_ATLAS =  new AssetDescriptor<TextureAtlas>("ui/loading.atlas", TextureAtlas.class);

    /**
     * Stays null until the constructor runs on desktop; on other platforms it is never set, and
     * loadMain never queues it there.
     */
    public static AssetDescriptor<Skin> SKIN;

    public static final AssetDescriptor<Music> MUSIC_YOGA_ELEMENTS = new AssetDescriptor<Music>("audio/YogaElements.mp3", Music.class);
    public static final AssetDescriptor<Music> MUSIC_ASTRAL_JOURNEY = new AssetDescriptor<Music>("audio/AstralJourney.mp3", Music.class);
    public static final AssetDescriptor<Music> MUSIC_INFINITY_ENERGY = new AssetDescriptor<Music>("audio/InfinityEnergy.mp3", Music.class);

    public static final AssetDescriptor<Sound> SOUND_CLICK = new AssetDescriptor<Sound>("audio/click.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_HOVER = new AssetDescriptor<Sound>("audio/hover.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_BLANKCELL_FILL = new AssetDescriptor<Sound>("audio/blankFillSound.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_LEVEL_COMPLETE = new AssetDescriptor<Sound>("audio/levelComplete.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_PACK_UNLOCK = new AssetDescriptor<Sound>("audio/unlockLevelPack.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_DAILY_REWARD_WINDOW_APPEAR = new AssetDescriptor<Sound>("audio/rewardWindowAppear.mp3", Sound.class);

    /**
     * Assigned in the constructor rather than here, because its loader parameter points the effect
     * at DEFAULT_ATLAS for its images.
     */
    public static AssetDescriptor<ParticleEffect> LEVEL_COMPLETE_EXPLOSION_PARTICLE_EFFECT;
    /**
     * Not final: loadI18NBundle swaps in a new descriptor whose parameter carries the requested
     * locale, and later reads take the locale from here.
     */
    public static AssetDescriptor<I18NBundle> i18nBundle = new AssetDescriptor<I18NBundle>("i18n/MyBundle", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter());

    /**
     * These textures are created directly rather than through the manager, so dispose must release
     * each one itself.
     */
    public final Texture levelEditorButtonTexture;
    public final Texture unitPixel;
    public final Texture levelPackGradients;
    public final Texture scrollBarKnob;
    public final Texture blueNoise;


    /**
     * Each constant's value is the name looked up in DEFAULT_ATLAS, through findRegion in
     * getRegion or createPatch in getNinePatch.
     */
    public enum RegionName {
        UNIT_PIXEL("unitPixel"),
        SHADER_DITHER("blueTri"),

        FOG1("fog1"),
        FOG2("fog2"),
        FOG3("fog3"),
        FOG4("fog4"),
        FOG5("fog5"),
        FOG6("fog6"),

        BACKGROUND_PARTICLE_SMALL("bgSmallParticle"),
        BACKGROUND_PARTICLE_MEDIUM("bgMediumParticle"),
        BACKGROUND_PARTICLE_LARGE("bgLargeParticle"),
        BACKGROUND_DARK_FOG("backgroundDarkFog"),

        // SCREENS
        PLAY_IMAGE("playButton"),

        MAIN_MENU_LARGE_BUTTON_BACKGROUND("mainMenuLargeButton"),
        MAIN_MENU_SMALL_BUTTON_BACKGROUND("mainMenuSmallButton"),
        O ("O"),
        R ("R"),
        I ("I"),
        X ("X"),
        H ("H"),
        E ("E"),

        MAIN_MENU_HEXAGON("mainMenuHexagonOverlay"),

        HEXAGON("hexagon"),
        HEXAGON_INTERIOR("hexagonInterior"),
        HEXAGON_GLOW("hexagonGlow"),
        HEXAGON_SHADOW("hexagonShadow"),
        HEXAGON_LEVEL_COMPLETE_GLOW("hexagonLevelCompleteGlow"),

        LEVEL_COMPLETE_HALO_GLOW("levelCompleteHaloGlow"),

        // IMAGES
        HINT_IMAGE_WITH_CIRCLE("hintImageWithCircle"),
        HINT_IMAGE("hintImage"),
        LEVELS_IMAGE("levelsImage"),
        RESTART_IMAGE("restartImage"),
        UNDO_IMAGE("undoImage"),
        HOME_IMAGE("homeImage"),
        STORE_IMAGE("storeImage"),
        SETTINGS_IMAGE("settingsImage"),
        SETTINGS_IMAGE_BIG("settingsImageBig"),
        SOCIAL_IMAGE("socialImage"),
        CREDITS_IMAGE("creditsImage"),
        LANGUAGE_IMAGE("languageImage"),

        // ui things
        UP_ARROW("upArrow"),
        DOWN_ARROW("bottomArrow"),
        RIGHT_ARROW("rightArrow"),
        LEFT_ARROW("leftArrow"),
        RIGHT_ARROW_SMALL("rightArrowSmall"),
        LEFT_ARROW_SMALL("leftArrowSmall"),

        LOCKED_IMAGE("locked"),
        UNLOCKED_IMAGE("unlocked"),

        WATCH_AD_IMAGE("watchAdIcon"),

        SLIDER("slider"),
        SLIDER_KNOB("sliderKnob"),
        SCROLLBAR_KNOB("scrollBarKnob"),

        STORE_CHECKMARK("storeCheckmark"),

        BUTTON_ACHIEVEMENTS("achievements"),
        BUTTON_ACHIEVEMENTS2("achievements2"),
        BUTTON_PRIVACY("privacyImage"),
        BUTTON_SOUND_ON("soundOn"),
        BUTTON_SOUND_OFF("soundOff"),
        BUTTON_MUSIC_ON("musicOn"),
        BUTTON_MUSIC_OFF("musicOff"),
        BUTTON_TOGGLE_ON("toggleButtonOn"),
        BUTTON_TOGGLE_OFF("toggleButtonOff"),
        TOOLTIP("tooltip"),

        BUTTON_LANDSCAPE("landscapeButton"),
        BUTTON_PORTRAIT("portraitButton"),
        BUTTON_CONTROLLER("controller"),

        //SOCIALS
        BUTTON_YOUTUBE("youtube"),
        BUTTON_INSTAGRAM("instagram"),
        BUTTON_FACEBOOK("facebook"),
        BUTTON_TWITTER("twitter"),
        BUTTON_EMAIL("newsletter"),
        BUTTON_TIKTOK("tiktok"),
        BUTTON_DISCORD("discord"),
        BUTTON_CLOSE("closeButton"),

        LEVEL_HEXAGON("levelHexagon"),
        LEVEL_HEXAGON_HIGHLIGHT("levelHexagonHighlight"),
        LEVEL_HEXAGON_SELECTED("levelHexagonSelected"),
        BUTTON_MENU("mainMenuButton"),
        ERASER("eraser"),

        TRIGGER_BUTTON_PATH("editorTriggerPath"),
        ERASER_TRIGGER_BUTTON_PATH("editorRemovePath"),
        BUTTON_UNDO("undoButton"),

        SMALL_HALO("smallHalo"),
        PARTICLE_SHOWER("particleShower"),

        SOLUTION_ARROW("solutionArrow"),

        TUTORIAL_HAND("tutorialHand"),

        ROUND_CORNER_15_PATCH("roundCorner15"),
        ROUND_CORNER_20_PATCH("roundCorner20"),
        ROUND_CORNER_30_PATCH("roundCorner30"),
        ROUND_CORNER_40_PATCH("roundCorner40");

        public String value;

        RegionName(String str) {
            value = str;
        }
    }

    /**
     * Names looked up in LOADING_ATLAS only, so these can be used as soon as loadLoading's atlas
     * is ready, before the main set.
     */
    public enum LoadingRegionName {
        LOADING_ANIMATION("loading"),
        HEADPHONES("headphones"),
        TITLE("title");

        public String value;

        LoadingRegionName(String str) {
            value = str;
        }
    }

    /**
     * Runs Gdx.app.getType and creates textures, so the libGDX application and its graphics
     * context must already exist. GlobalConstants must already hold the pack infos that the
     * gradient texture reads.
     */
    public Assets(MyGame mainGame) {
        Color unitPixelColor = Color.WHITE;
        levelEditorButtonTexture = getRectangleLineWithFill(250, 100, 6, unitPixelColor);
        unitPixel = get1By1Texture(unitPixelColor);
        levelPackGradients = getLevelPacksGradientTexture();

        scrollBarKnob = getXByYTexture(10, 100, 0, 80, 0, 0, Color.WHITE);

        blueNoise = getBlueNoiseTexture();

        this.myGame = mainGame;

        ParticleEffectLoader.ParticleEffectParameter levelCompleteExplosionParticleEffectParameter;

        levelCompleteExplosionParticleEffectParameter = new ParticleEffectLoader.ParticleEffectParameter();
        levelCompleteExplosionParticleEffectParameter.atlasFile = DEFAULT_ATLAS.fileName;
        LEVEL_COMPLETE_EXPLOSION_PARTICLE_EFFECT = new AssetDescriptor<ParticleEffect>("particleEffects/shootingStarEffect", ParticleEffect.class, levelCompleteExplosionParticleEffectParameter);

        // On other platforms SKIN stays null, which matches the desktop-only guard in loadMain.
        if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            SKIN = new AssetDescriptor<Skin>("../desktopAssets/skin/uiskin.json", Skin.class, new SkinLoader.SkinParameter(Assets.SKIN_ATLAS.fileName));
        }
    }

    /**
     * Only queues the atlas; it becomes usable once the manager has finished loading it.
     */
    public void loadLoading() {
        manager.load(Assets.LOADING_ATLAS);
    }

    public void unloadLoading() {
        manager.unload(Assets.LOADING_ATLAS.fileName);
    }

    public void loadI18NBundle(Locale locale) {
        // Reads the locale this descriptor was last built with, to compare against the requested
        // one.
        I18NBundleLoader.I18NBundleParameter i18NBundleParameter = (I18NBundleLoader.I18NBundleParameter) i18nBundle.params;

        // A null request counts as the same only when the stored locale is also null. For example,
        // a request for English against a stored German is different, while English against
        // English is the same.
        boolean isDifferentLocale = locale == null ? locale != i18NBundleParameter.locale : !locale.equals(i18NBundleParameter.locale);
        boolean isLoaded = manager.isLoaded(i18nBundle.fileName);
        // The same locale already in memory needs no work.
        if (!isDifferentLocale && isLoaded) return;
        // The manager tracks assets by file name, so the old bundle must be unloaded first;
        // otherwise queuing the same path with a new locale would not load the new translations.
        if (manager.isLoaded(i18nBundle.fileName)) {
            manager.unload(i18nBundle.fileName);
        }
        // A fresh descriptor and parameter are built instead of editing the old one, so the stored
        // locale always matches what was last queued.
        i18nBundle = new AssetDescriptor<I18NBundle>(i18nBundle.fileName, i18nBundle.type, new I18NBundleLoader.I18NBundleParameter(locale));
        // Only queues the bundle; it can be read after the manager finishes loading.
        manager.load(i18nBundle);
    }

    /**
     * Queues the main audio and atlas without waiting. Sounds, regions and patches can only be
     * fetched from the manager after that loading completes.
     */
    public void loadMain() {
        if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            manager.load(Assets.SKIN_ATLAS);
            manager.load(Assets.SKIN);
        }

        manager.load(SOUND_CLICK);
        manager.load(SOUND_HOVER);
        manager.load(SOUND_BLANKCELL_FILL);
        manager.load(SOUND_LEVEL_COMPLETE);
        manager.load(SOUND_PACK_UNLOCK);
        manager.load(SOUND_DAILY_REWARD_WINDOW_APPEAR);

        manager.load(MUSIC_ASTRAL_JOURNEY);
        manager.load(MUSIC_INFINITY_ENERGY);
        manager.load(MUSIC_YOGA_ELEMENTS);

        manager.load(DEFAULT_ATLAS);
    }

    public void playSound(AssetDescriptor<Sound> sound) {
        // A pitch of 1 plays the sound at its normal speed.
        playSound(sound, 1);
    }

    public Sound playSound(AssetDescriptor<Sound> sound, float pitch) {
        // These three sounds also trigger a medium vibration, whatever the sound setting is.
        if(sound == SOUND_CLICK || sound == SOUND_BLANKCELL_FILL || sound == SOUND_LEVEL_COMPLETE) {
            myGame.vibrate(Input.VibrationType.MEDIUM);
        }

        Sound soundSource = manager.get(sound);
        if(myGame != null) {
            // Volume is the enabled flag (1 or 0) times the saved volume times the scaler. For
            // example, enabled, 0.8 and 0.5 give 0.4; when disabled, the sound still plays at
            // volume 0. A pan of 0 centres it.
            soundSource.play((myGame.preferences.isSoundEnabled() ? 1 : 0) * myGame.preferences.getSoundVolume() * MusicSoundManager.getSoundVolumeScaler(), pitch, 0);
        } else {
            soundSource.play((MusicSoundManager.getSoundVolumeScaler()), pitch, 0);
        }

        // Returns the Sound resource rather than the id from play, so callers get the shared
        // sound, not this one playback.
        return soundSource;
    }

    public NinePatch getNinePatch(RegionName region) {
        // The first call builds the patch from DEFAULT_ATLAS and stores it; later calls return
        // that same NinePatch object.
        if (mainAtlasPatchCache.get(region) == null) {
            NinePatch ninePatch = manager.get(DEFAULT_ATLAS).createPatch(region.value);
            mainAtlasPatchCache.put(region, ninePatch);
            return ninePatch;
        }
        return mainAtlasPatchCache.get(region);
    }

    public TextureAtlas.AtlasRegion getRegion(RegionName region) {
        if (mainAtlasRegionCache.get(region) == null) {
            // Same lazy caching as getNinePatch, but returning the region itself.
            TextureAtlas.AtlasRegion textureAtlasRegion = manager.get(DEFAULT_ATLAS).findRegion(region.value);
            mainAtlasRegionCache.put(region, textureAtlasRegion);
            return textureAtlasRegion;
        }
        return mainAtlasRegionCache.get(region);
    }

    public TextureAtlas.AtlasRegion getRegion(LoadingRegionName region) {
        if (loadingAtlasRegionCache.get(region) == null) {
            // Reads from LOADING_ATLAS, so this fails once unloadLoading has released that atlas.
            TextureAtlas.AtlasRegion textureAtlasRegion = manager.get(LOADING_ATLAS).findRegion(region.value);
            loadingAtlasRegionCache.put(region, textureAtlasRegion);
            return textureAtlasRegion;
        }
        return loadingAtlasRegionCache.get(region);
    }

    public void dispose() {
        // Releases everything the manager loaded; the directly built textures below are not known
        // to it, so each is disposed separately.
        manager.dispose();

        // put any direct textures here
        unitPixel.dispose();
        levelPackGradients.dispose();
        levelEditorButtonTexture.dispose();
        scrollBarKnob.dispose();
        blueNoise.dispose();
    }

    private Texture getBlueNoiseTexture() {
        // Loaded without mipmaps, and nearest filtering keeps every noise texel exact instead of
        // blending its neighbours.
        Texture blueNoiseTexture  = new Texture(Gdx.files.internal("shaders/blueTri.png"), Pixmap.Format.RGBA8888, false);
        blueNoiseTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        return blueNoiseTexture;
    }

    private Texture getLevelPacksGradientTexture() {
        Color colorA = new Color();
        Color colorB = new Color();
        Color lineColor = new Color();

        // 320 pixels hold ten 32-pixel columns, so packs with displayed numbers 1 to 10 fit; the
        // height of 256 sets the gradient's resolution.
        int textureHeight = 256;

        int textureWidth = 320;
        Pixmap pixmap = new Pixmap(textureWidth, textureHeight,Pixmap.Format.RGBA8888);
        for (PackInfo packInfo : GlobalConstants.getInstance().packsInfo.values()) {
            int displayedNumber = packInfo.getDisplayedNumber();
            colorA.set(packInfo.getColorTheme().PACK_BAR_GRADIENT_A);
            colorB.set(packInfo.getColorTheme().PACK_BAR_GRADIENT_B);
            lineColor.set(colorA);

            // one 32 pixel wide column per pack, fading linearly from color A to color B
            for (int i = 0; i < textureHeight; i++) {
                // Runs from 0 at the top row to 255/256 at the bottom, so colour B is approached
                // but never reached exactly; at row 128 the colour is exactly halfway between A
                // and B.
                float percent = i / (float) textureHeight;

                lineColor.set(colorA.r + (colorB.r - colorA.r) * percent,
                        colorA.g + (colorB.g - colorA.g) * percent,
                        colorA.b + (colorB.b - colorA.b) * percent, 1);

                pixmap.setColor(lineColor);
                // Displayed number 3 draws x from 64 to 95, filling that pack's 32-pixel column on
                // every row.
                pixmap.drawLine((displayedNumber - 1) * 32, i, ((displayedNumber - 1) * 32) + 31, i);
            }

        }

        Texture texture = new Texture(pixmap);
        // Linear filtering smooths the gradient steps when the texture is stretched.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The texture has already taken the pixel data, so the pixmap can be freed at once.
        pixmap.dispose();

        return texture;
    }


    /**
     * Produces a single texel of the given colour, which can be tinted and stretched to draw solid
     * shapes.
     */
    private Texture get1By1Texture(Color c) {
        Pixmap pixmap = new Pixmap(1, 1,Pixmap.Format.RGBA8888);
        pixmap.setColor(c);

        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

    /**
     * The pixmap is sized (x + marginX + borderMarginX) by (y + marginY + borderMarginY), and the
     * fill starts at (marginX, marginY). For scrollBarKnob (10, 100, 0, 80, 0, 0) this gives a 90
     * by 100 pixmap, with a 10 by 100 bar filled at x = 80 and the rest left transparent.
     */
    public Texture getXByYTexture(int x, int y, int marginY, int marginX, int borderMarginY, int borderMarginX, Color color) {
        // Any margin left unfilled stays transparent, because a new pixmap starts empty.
        Pixmap pixmap = new Pixmap(x + marginX + borderMarginX, y + marginY + borderMarginY,Pixmap.Format.RGBA8888);
        pixmap.setColor(color);

        pixmap.fillRectangle(marginX, marginY, x, y);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

    /**
     * Draws a frame of lineWidth on all four edges with a translucent dark fill inside. For the
     * editor button (250, 100, 6), the edges cover rows 0 to 5 and 94 to 99 and columns 0 to 5 and
     * 244 to 249.
     */
    private Texture getRectangleLineWithFill(int x, int y, int lineWidth, Color c) {
        Pixmap pixmap = new Pixmap(x, y, Pixmap.Format.RGBA8888);
        pixmap.setColor(c);

        pixmap.fillRectangle(0, 0, x, lineWidth);
        pixmap.fillRectangle(0, y - lineWidth, x, lineWidth);

        pixmap.fillRectangle(0, 0, lineWidth, y);
        pixmap.fillRectangle(x - lineWidth, 0, lineWidth, y);

        pixmap.setColor(new Color(0.15f,0.15f,0.15f,0.4f));
        int lineWidthX2 = 2 * lineWidth;
        // The fill starts at lineWidth and is shortened by two line widths on each axis, so it
        // never covers the frame; in the example it is 238 by 88 starting at (6, 6).
        pixmap.fillRectangle(lineWidth, lineWidth, x - (lineWidthX2), y - (lineWidthX2));
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

}
