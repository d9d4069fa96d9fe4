/*
 * Runs the application's lifecycle on top of libGDX's Game. The constructor stores the platform
 * service bridges and applies optional GameSettings. create() loads a small loading asset set
 * synchronously, shows the loading screen and queues the main assets. render() then advances that
 * queue each frame until it finishes, and at that point builds config, fonts, colors, windows,
 * store, audio, ads and screens once, in a fixed order. Screen transitions switch between the
 * loading, animated splash and game screens, and ad loading is gated by consent, purchases and
 * platform type. As a platform and Firebase listener it applies remote config, cloud saves and
 * login results, null-checking most managers that may not exist yet.
 */
package com.miriro.orixohex;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.Theme.StaticColorTheme;
import com.miriro.orixohex.components.PackInfo;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.enums.GDPRStatus;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.library.MoreGames;
import com.miriro.orixohex.library.WindowsManager;
import com.miriro.orixohex.managers.AdTimer;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.GamePreferences;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.IAPManager;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.managers.MusicSoundManager;
import com.miriro.orixohex.managers.Shaker;
import com.miriro.orixohex.managers.listeners.ApplicationServices;
import com.miriro.orixohex.managers.listeners.ConsentEventListener;
import com.miriro.orixohex.managers.listeners.FirebaseEventsListener;
import com.miriro.orixohex.managers.listeners.PlatformEventsListener;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.managers.services.GoogleAdsServices;
import com.miriro.orixohex.managers.services.NotificationServices;
import com.miriro.orixohex.managers.services.PlatformServices;
import com.miriro.orixohex.models.background.Background;
import com.miriro.orixohex.screens.AnimatedSplashScreen;
import com.miriro.orixohex.screens.BaseScreen;
import com.miriro.orixohex.screens.GameScreen;
import com.miriro.orixohex.screens.LoadingScreen;
import com.miriro.orixohex.screens.ScreenRenderer;
import com.miriro.orixohex.utils.AppSpecificUtils;

import java.util.Locale;

import space.earlygrey.shapedrawer.ShapeDrawer;

public class MyGame extends Game implements PlatformEventsListener, FirebaseEventsListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set only by the constructor from GameSettings (2000 by 3000 by default); they stay 0 if no
     * settings were injected, and initializeViewport passes them to the UI viewport as its minimum
     * world size.
     */
    public static float WORLD_WIDTH;
    public static float WORLD_HEIGHT;
    /**
     * Timestamps in milliseconds used only to log how long the loading set and the main set took
     * to load.
     */
    long loadingAssetsLoadStart;
    long assetLoadStart;
    public boolean atLeastOneLevelCompletedDuringSession = false;
    /**
     * Set by updateAllAchievements and updateAchievement; transitionToGameScreen and onDataLoaded
     * read it so the full achievement batch is pushed only while it is still false.
     */
    public boolean didCheckAchievementDuringSession = false;
    /**
     * Changed only by pauseGame and resumeGame, which act only on iOS; while true, render skips
     * drawing, asset loading and all timers, but still sends the platform loop callback.
     */
    private boolean paused = false;
    public WindowsManager windowsManager;
    public Background background;
    public Assets assets;
    public GameScreen gameScreen;
    public LoadingScreen loadingScreen;
    public ScreenRenderer screenRenderer;
    public AnimatedSplashScreen animatedSplashScreen;
    public MoreGames moreGames;
    public SpriteBatch spriteBatchMainStage;
    public SpriteBatch spriteBatchPauseStage;
    public ShaderProgram ditherShader;
    public OrthographicCamera cameraUi;
    public FPSLogger fpsLogger;
    public ShapeRenderer shapeRenderer;
    public ExtendViewport viewportUi;
    public Shaker shaker;
    public ShapeDrawer shapeDrawer;
    public StaticColorTheme colorTheme;
    /**
     * True only while super.render() runs, so resize can log when it is called in the middle of a
     * frame.
     */
    boolean renderingOnGoing;
    /**
     * Together with finishedLoadingMainAssets this makes render poll the asset manager only
     * between loadMainAssetsAsync and completion, and run the one-time setup block once.
     */
    boolean startedLoadingMainAssets;
    boolean finishedLoadingMainAssets;

    public boolean ditheringEnabled;
    public GamePreferences preferences;
    private AdTimer adTimer;
    public MusicSoundManager musicSoundManager;
    public FirebaseServices firebaseServices;
    public NotificationServices notificationServices;
    public GoogleAdsServices googleAdsServices;
    public PlatformServices platformServices;
    public ApplicationServices applicationServices;
    private String platformLocale;
    public LocalizationManager localizationManager;

    /**
     * 1/30 of a second, about 0.0333 s between platform loop callbacks.
     */
    private final float GAME_LOOP_CALLBACK_RESET_VALUE = (float) 1 / 30;
    private float gameLoopCallback = GAME_LOOP_CALLBACK_RESET_VALUE;

    /**
     * Seconds of unpaused rendered time that are counted down before 60 seconds are added to the
     * stored play time.
     */
    private final float PLAY_TIME_RESET = 60.0f;
    private float playTimeCounter = PLAY_TIME_RESET;
    /**
     * Once set, later remote config fetches still reach GlobalConstants but no longer refresh the
     * managers.
     */
    private boolean disableRemoteConfigRefresh;
    public IAPManager iapManager;

    /**
     * Runs before create(), so no preferences, screens or managers exist yet; with null settings
     * the world size stays 0, platformLocale and iapManager stay null.
     */
    public MyGame(GoogleAdsServices googleAdsServices, PlatformServices platformServices,
                  FirebaseServices firebaseServices, NotificationServices notificationServices,
                  ApplicationServices applicationServices, GameSettings injectedSettings) {
        this.firebaseServices = firebaseServices;
        this.notificationServices = notificationServices;
        this.googleAdsServices = googleAdsServices;
        this.platformServices = platformServices;
        this.applicationServices = applicationServices;
        // Listeners are registered here, before create builds anything, so events can arrive
        // early; the login handlers and onRemoteConfigFetchedAndActivated null-check most managers
        // for that reason.
        this.firebaseServices.setFirebaseEventsListener(this);
        this.platformServices.setPlatformEventsListener(this);


        if (injectedSettings != null) {
            WORLD_WIDTH = injectedSettings.getWorldWidth();
            WORLD_HEIGHT = injectedSettings.getWorldHeight();

            // Static scales on MusicSoundManager, set before any MusicSoundManager instance is
            // created in render's setup block.
            MusicSoundManager.musicVolumePlatformScale = injectedSettings.getMusicVolume();
            MusicSoundManager.soundVolumePlatformScale = injectedSettings.getSoundVolume();

            platformLocale = injectedSettings.platformLocale;

            // The injected PurchaseManager may be null; IAPManager receives it as is and
            // initIAPStore later asks it to install.
            iapManager = new IAPManager(this, injectedSettings.getPurchaseManager());
        }

    }

    /**
     * Preferences come first because updateUserProperties and loginUserSilently read them. The
     * viewport and the synchronously loaded loading assets must exist before the loading screen is
     * built, and the main assets are only queued at the end, to be loaded frame by frame in
     * render.
     */
    @Override
    public void create() {
        preferences = new GamePreferences(platformServices);
        spriteBatchMainStage = new SpriteBatch();
        spriteBatchPauseStage = new SpriteBatch();
        fpsLogger = new FPSLogger();
        shapeRenderer = new ShapeRenderer();
        updateUserProperties();

        initializeViewport();

        loginUserSilently();
        loadLoadingAssetsSync();
        displayLoadingScreen();

        createDitherShader();
        loadMainAssetsAsync();
    }

    private void initializeViewport() {
        cameraUi = new OrthographicCamera();
        // ExtendViewport keeps at least WORLD_WIDTH by WORLD_HEIGHT visible and extends one axis
        // to match the screen's aspect ratio.
        viewportUi = new ExtendViewport(MyGame.WORLD_WIDTH, MyGame.WORLD_HEIGHT, cameraUi);
    }

    private void loginUserSilently() {
        // A user who signed out on purpose is not signed back in at start-up; onFailedToLogIn and
        // onSucceededToLogIn maintain that flag.
        if (!preferences.isUserSignedOutExplicitly()) {
            platformServices.loginSilently();
        }
    }

    private void displayLoadingScreen() {
        loadingScreen = new LoadingScreen(this);
        setScreen(loadingScreen);
    }

    private void loadLoadingAssetsSync() {
        loadingAssetsLoadStart = System.currentTimeMillis();
        assets = new Assets(this);
        assets.loadLoading();
        // finishLoading blocks until every queued asset is loaded, so the loading screen's assets
        // are ready when it is constructed right after.
        assets.manager.finishLoading();
        Gdx.app.log(TAG, "LOADING ASSETS LOAD TIME: " + (System.currentTimeMillis() - loadingAssetsLoadStart));
    }

    private void createDitherShader() {
        // Leaves dithering off; ditherShader is never created here, so dispose skips it.
        ditheringEnabled = false;
    }

    /**
     * Only queues the work; the assets load incrementally through assets.manager.update() in
     * render. The language bundle is chosen in order: the saved language if non-empty, then the
     * platform locale from GameSettings, then the JVM default, so a saved "de" gives new
     * Locale("de") whatever the device is set to.
     */
    private void loadMainAssetsAsync() {
        assets.loadMain();
        if (preferences.getLanguage() != null && !preferences.getLanguage().isEmpty()) {
            assets.loadI18NBundle(new Locale(preferences.getLanguage()));
        } else if (platformLocale != null) {
            assets.loadI18NBundle(new Locale(platformLocale));
        } else {
            assets.loadI18NBundle(Locale.getDefault());
        }
        // Setting the flag after queueing makes the next render start polling the asset manager.
        startedLoadingMainAssets = true;
        assetLoadStart = System.currentTimeMillis();
    }

    private void setupFontManager() {
        localizationManager = new LocalizationManager(this);
        localizationManager.loadFonts();
    }

    private void setupWindowManager() {
        windowsManager = new WindowsManager(this);
    }

    private void setupMusicAndSoundsManager() {
        musicSoundManager = new MusicSoundManager(this);
    }

    private void setupColors() {
        // Pack info is keyed by the pack number as a string. With no last played level the theme
        // of pack "1" is used; otherwise the pack number is derived from the level file name, so a
        // level in pack 3 looks up "3".
        colorTheme = new StaticColorTheme(
                preferences.getLastPlayedLevel().isEmpty() ?
                        GlobalConstants.getInstance().packsInfo.get(String.valueOf(1)).getColorTheme() :
                        GlobalConstants.getInstance().packsInfo.get(String.valueOf(AppSpecificUtils.getPackFromLevelFileName(preferences.getLastPlayedLevel()))).getColorTheme());
        // Registers a named color with libGDX's Colors so font markup can refer to it by that
        // name.
        Colors.put("TEXT_HIGHLIGHT", ColorUtils.TEXT_HIGHLIGHT);
    }

    private void initIAPStore() {
        // Depends on iapManager from the constructor, which exists only when GameSettings was
        // injected.
        iapManager.tryToInstallPurchaseManager();
    }

    private void initGameEntities() {
        // ShapeDrawer draws with a 1x1 region cut from the unit pixel region of the default atlas,
        // which exists only after the main assets finished loading.
        shapeDrawer = new ShapeDrawer(spriteBatchMainStage,
                new TextureRegion(assets.manager.get(Assets.DEFAULT_ATLAS).findRegion(Assets.RegionName.UNIT_PIXEL.value), 0, 0, 1, 1));
        shaker = new Shaker(cameraUi);
        background = new Background(this);
        screenRenderer = new ScreenRenderer(this);
        // The splash and game screens are created once here and reused by every transition, which
        // reset them instead of rebuilding.
        animatedSplashScreen = new AnimatedSplashScreen(this);
        gameScreen = new GameScreen(this);
    }

    /**
     * Consent pop-ups come first; each load attempt after them does nothing while a consent answer
     * is still required, and the consent listeners retry the loads once answered. Ads are marked
     * personalized when the custom GDPR dialog is disabled (isGDPRDialogEnabled returns false, so
     * currently true) or the stored status is PERSONALIZED.
     */
    private void setupConsentAndAds() {
        tryToShowConsentPopUps();
        googleAdsServices.setPersonalizedStatus(!isGDPRDialogEnabled() || (preferences.getGdprConsentStatus().equals(GDPRStatus.PERSONALIZED.value)));
        tryToLoadInterstitialAds();
        tryToLoadBannerAds();
        tryToLoadRewardedAds();
    }

    public void tryToShowConsentPopUps() {
        if (preferences.isNoAdsActivated() && preferences.isUnlimitedHintsActivated()) {
            preferences.isAllLevelPacksUnlockedActivated();
        }
        // Two chained listeners: the platform dialog's answer may open the Google UMP dialog, and
        // either answer reloads interstitial, banner and rewarded ads and tries to show the
        // banner.
        if (isConsentAnswerRequired()) {
            ConsentEventListener umpConsentListener = new ConsentEventListener() {
                @Override
                public void onConsentAnswerObtained() {
                    tryToLoadInterstitialAds();
                    tryToLoadBannerAds();
                    tryToShowBannerAds(true);
                    tryToLoadRewardedAds();
                }
            };
            ConsentEventListener platformConsentListener = new ConsentEventListener() {
                @Override
                public void onConsentAnswerObtained() {
                    if (isGoogleUmpConsentRequired()) {
                        googleAdsServices.showGoogleUMPConsentDialog(umpConsentListener);
                    }
                    tryToLoadInterstitialAds();
                    tryToLoadBannerAds();
                    tryToShowBannerAds(true);
                    tryToLoadRewardedAds();
                }
            };

            // Shown independently of the SDK dialogs below, so windowsManager must already exist.
            if (isMyGdprConsentRequired()) {
                windowsManager.displayWindow(windowsManager.getGdprConsentWindow());
            }

            // The platform dialog takes precedence; when both are required, UMP is reached through
            // platformConsentListener instead of being opened here.
            if (isPlatformConsentRequired()) {
                googleAdsServices.showPlatformConsentDialog(platformConsentListener);
            } else if (isGoogleUmpConsentRequired()) {
                googleAdsServices.showGoogleUMPConsentDialog(umpConsentListener);
            }
        }
    }

    /**
     * Acts only while the loading screen is current, so calls after the switch do nothing. The
     * loading assets are unloaded because nothing needs them afterward, and the music follows the
     * last played level's pack, or ASTRAL_JOURNEY for a new player.
     */
    public void transitionFromLoadingScreenToGame() {
        Gdx.app.log(TAG, "Transition from loading screen to game.");
        if (getScreen() instanceof LoadingScreen) {
            assets.unloadLoading();
            animatedSplashScreen.resetToDefault();
            setScreen(animatedSplashScreen);
            animatedSplashScreen.startEntranceSequence();
            windowsManager.onScreenSwitch();
            if (preferences.getLastPlayedLevel().isEmpty()) {
                musicSoundManager.playMusic(MusicSoundManager.MusicTitle.ASTRAL_JOURNEY);
            } else {
                musicSoundManager.playMusic(GlobalConstants.getInstance().packsInfo
                        .get(String.valueOf(AppSpecificUtils.getPackFromLevelFileName(preferences.getLastPlayedLevel())))
                        .getMusicTitle());
            }
        }
    }

    /**
     * The splash screen is reset and its entrance restarted on every switch; the game complete
     * window is opened on top of it when requested.
     */
    public void transitionToSplashScreen(boolean showGameCompleteWindow) {
        Gdx.app.log(TAG, "Switching to animated splash screen.");
        setScreen(animatedSplashScreen);
        animatedSplashScreen.resetToDefault();
        animatedSplashScreen.startEntranceSequence();
        if (showGameCompleteWindow) {
            animatedSplashScreen.showGameCompleteWindow();
        }
        windowsManager.onScreenSwitch();
    }

    /**
     * The screen is set before the level loads; the first visit in a session also pushes every
     * pack's achievement progress.
     */
    public void transitionToGameScreen(String levelName) {
        setScreen(gameScreen);
        gameScreen.resetToDefault();
        gameScreen.loadLevel(levelName);
        if (!didCheckAchievementDuringSession) updateAllAchievements();
        windowsManager.onScreenSwitch();
    }

    public void tryToScheduleDailyRewardNotification() {
        // The same id 1000 is used throughout: any shown notification is cleared, then the daily
        // one is either rescheduled from the bundle texts and the configured hour and minute, or
        // cancelled. It is scheduled only if the user setting is on, the app is not an instant
        // app, and remote config enables it.
        notificationServices.clearNotification(1000);
        if (preferences.isUserSettingNotificationEnabled() && !platformServices.isInstant() && GlobalConstants.getInstance().notificationConfig.isNotificationEnabled()) {
            notificationServices.scheduleNotification(1000,
                    localizationManager.getBundle().get(MyBundle.NOTIFICATION_TITLE.value),
                    localizationManager.getBundle().get(MyBundle.NOTIFICATION_MESSAGE.value),
                    true,
                    GlobalConstants.getInstance().notificationConfig.getNotificationTimeHour(),
                    GlobalConstants.getInstance().notificationConfig.getNotificationTimeMinute());
        } else {
            notificationServices.cancelScheduledNotification(1000);
        }
    }

    /**
     * Makes onRemoteConfigFetchedAndActivated pass false to setConfig and skip refreshing
     * preferences, ad timer, windows and game screen.
     */
    public void disableRemoteConfigRefresh() {
        this.disableRemoteConfigRefresh = true;
    }

    private void setupGlobalConstantsWithCachedRemoteConfig() {
        // Uses whatever remote config value is cached when loading finishes, passing true as
        // setConfig's second argument.
        GlobalConstants.getInstance().setConfig(firebaseServices.remoteConfigGetString(FirebaseServices.RemoteConfigKeys.GENERAL_SETTINGS.value), true);
    }

    @Override
    public void onRemoteConfigFetchedAndActivated() {
        Gdx.app.log(TAG, "Remote config fetched and activated.");
        GlobalConstants.getInstance().setConfig(firebaseServices.remoteConfigGetString(FirebaseServices.RemoteConfigKeys.GENERAL_SETTINGS.value), !disableRemoteConfigRefresh);

        if (!disableRemoteConfigRefresh) {
            if (preferences != null) preferences.refreshConfig();
            if (adTimer != null) adTimer.refreshConfig();
            if (windowsManager != null) windowsManager.refreshConfig();
            if (gameScreen != null) gameScreen.refreshConfig();
        }
    }

    /**
     * Only iOS is handled; on other platforms this method changes nothing and render keeps
     * running.
     */
    public void pauseGame() {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            System.out.println("Game paused.");
            paused = true;
            musicSoundManager.onGamePause();
        }
    }

    public void resumeGame() {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            System.out.println("Game resumed.");
            paused = false;
            musicSoundManager.onGameResume();
        }
    }

    /**
     * Both lifecycle hooks only delegate to Game, which forwards them to the current screen.
     */
    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Draws the current screen and, on the frame loading completes, runs the one-time setup, then
     * ticks the theme, music, ad timer, play time and cloud save timers by the frame delta.
     */
    @Override
    public void render() {
        if (!paused) {
            renderingOnGoing = true;
            super.render();
            renderingOnGoing = false;

            if (startedLoadingMainAssets && !finishedLoadingMainAssets) {
                // AssetManager.update() loads a slice of the queue per call and returns true once
                // everything queued is loaded.
                finishedLoadingMainAssets = assets.manager.update();

                if (finishedLoadingMainAssets) {
                    Gdx.app.log(TAG, "MAIN ASSETS LOAD TIME: " + (System.currentTimeMillis() - assetLoadStart));
                    Gdx.app.log(TAG, "FINISHED LOADING MAIN ASSETS.");
                    // The order below matters. Global constants come first because the colors,
                    // windows and ad checks read them. Fonts and colors come before the window
                    // manager and screens, which build UI from them. The window manager must exist
                    // before setupConsentAndAds, because that can display the consent window.
                    setupGlobalConstantsWithCachedRemoteConfig();
                    setupFontManager();
                    setupColors();
                    moreGames = new MoreGames(this);
                    setupWindowManager();
                    initIAPStore();
                    setupMusicAndSoundsManager();
                    setupConsentAndAds();
                    initGameEntities();
                    // Lets the loading screen leave, which transitionFromLoadingScreenToGame then
                    // handles.
                    loadingScreen.setGameReady(true);
                }
            }

            // These managers are null until setup finishes, and adTimer until getAdTimer is first
            // called.
            if (colorTheme != null)
                colorTheme.update(Gdx.graphics.getDeltaTime());
            if (musicSoundManager != null)
                musicSoundManager.update(Gdx.graphics.getDeltaTime());
            if (adTimer != null)
                adTimer.updateTimer(Gdx.graphics.getDeltaTime());

            // At 60 fps the delta is about 0.0167 s, so the counter reaches 0 after about 3600
            // frames and 60 s are added; only whole 60-second steps are ever stored.
            playTimeCounter -= Gdx.graphics.getDeltaTime();
            if (playTimeCounter <= 0) {
                preferences.setPlayTime(preferences.getPlayTime() + PLAY_TIME_RESET);
                playTimeCounter = PLAY_TIME_RESET;
                Gdx.app.log(TAG, "Current playtime is: " + preferences.getPlayTime());
            }

            // preferences must exist here, which create guarantees before the first render.
            preferences.updateCloudSaveTimer(Gdx.graphics.getDeltaTime());
        }

        // Notify the platform roughly 30 times per second, even while paused.
        gameLoopCallback -= Gdx.graphics.getDeltaTime();
        // The counter is reset rather than incremented, so overshoot is dropped; at 20 fps (delta
        // 0.05) the callback fires on every frame.
        if (gameLoopCallback <= 0) {
            gameLoopCallback = GAME_LOOP_CALLBACK_RESET_VALUE;
            platformServices.gameLoopCallback();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only logged; the resize still proceeds.
        if (renderingOnGoing) {
            Gdx.app.log(TAG, "RESIZE OCCURRED DURING RENDER, THIS IS DANGEROUS SINCE IT CAN CAUSE CONCURRENCY ISSUES.");
        }
        Gdx.app.log(TAG, "RESIZE " + width + ", " + height + " Density: " + Gdx.graphics.getDensity());
        Gdx.app.log(TAG, "SAFE AREA: " + applicationServices.getSafeInsetLeft() + ", " + applicationServices.getSafeInsetRight() + ", " + applicationServices.getSafeInsetTop() + ", " + applicationServices.getSafeInsetBottom());
        // The viewport is updated with a centered camera and applied before super.resize, so
        // screens receive the resize with the new UI viewport already in place.
        viewportUi.update(width, height, true);
        viewportUi.apply(true);
        super.resize(width, height);
        // null until main assets have loaded.
        if (windowsManager != null) {
            windowsManager.refreshLayout();
        }
    }

    public void updateAllAchievements() {
        // One ArrayMap entry per pack, keyed by its achievement name with its completed level
        // count, sent in a single call; packs sharing an achievement name leave only the last
        // count, since put replaces the value.
        ArrayMap<PlatformServices.AchievementName, Integer> batch = new ArrayMap<>();
        for (PackInfo packInfo : GlobalConstants.getInstance().packsInfo.values()) {
            int numberCompleted = AppSpecificUtils.getPackLevelCompleteCount(packInfo, preferences.getPlayerLevelStatesMap());
            batch.put(packInfo.getAchievementName(), numberCompleted);
        }
        platformServices.setStepsAchievements(batch);
        didCheckAchievementDuringSession = true;
    }

    /**
     * Single-pack variant, used to report progress for one pack without recounting all of them.
     */
    public void updateAchievement(PackInfo packInfo) {
        int numberCompleted = AppSpecificUtils.getPackLevelCompleteCount(packInfo, preferences.getPlayerLevelStatesMap());
        platformServices.setStepsAchievement(packInfo.getAchievementName(), numberCompleted);
        didCheckAchievementDuringSession = true;
    }

    public void updateUserProperties() {
        // Values are sent as strings; getLanguage may be null (loadMainAssetsAsync checks for
        // that) and is passed on unchanged.
        firebaseServices.setProperty(FirebaseServices.AnalyticsProperties.NOTIFICATION_SETTING_PREFERENCE.value, String.valueOf(preferences.isUserSettingNotificationEnabled()));
        firebaseServices.setProperty(FirebaseServices.AnalyticsProperties.EXPLICIT_SIGN_OUT_PREFERENCE.value, String.valueOf(preferences.isUserSignedOutExplicitly()));
        firebaseServices.setProperty(FirebaseServices.AnalyticsProperties.LANGUAGE_SETTING_PREFERENCE.value, preferences.getLanguage());
    }

    public boolean isIAPRevokeEnabled() {
        return false;
    }

    /**
     * Restores purchases only on Android and only after the store install was attempted;
     * onDataLoaded calls it after applying a cloud save.
     */
    public void updateRevoke() {
        if (iapManager != null && iapManager.didTryToInstall() && Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            iapManager.purchaseRestore();
        }

    }

    /**
     * Requires the custom GDPR dialog to be enabled, the stored status still UNKNOWN, and no ads
     * not yet bought; since isGDPRDialogEnabled returns false, this is false.
     */
    public boolean isMyGdprConsentRequired() {
        return isGDPRDialogEnabled()
                && preferences.getGdprConsentStatus().equals(GDPRStatus.UNKNOWN.value)
                && !preferences.isNoAdsActivated();
    }

    public boolean isPlatformConsentRequired() {
        if (googleAdsServices.isConsentAnswerRequiredOnPlatformLevel()) {
            return true;
        }
        return false;
    }

    public boolean isGoogleUmpConsentRequired() {
        if (googleAdsServices.isConsentAnswerRequiredOnGoogleUMPLevel()) {
            return true;
        }
        return false;
    }

    /**
     * True if any of the three layers still needs an answer; every ad load method returns without
     * loading in that case.
     */
    public boolean isConsentAnswerRequired() {
        return isGoogleUmpConsentRequired() || isMyGdprConsentRequired() || isPlatformConsentRequired();
    }

    /**
     * Static, so it can be called without an instance; iOS, Android and Desktop sync cloud saves,
     * WebGL and any other type do not.
     */
    public static boolean isCloudSavingEnabled() {
        switch (Gdx.app.getType()) {
            case iOS:
            case Android:
            case Desktop:
                return true;
            case WebGL:
            default:
                return false;
        }
    }

    /**
     * iOS always allows interstitials, Android allows them unless it is an instant app whose
     * config disables them, and every other type refuses.
     */
    public boolean isInterstitialEnabled() {
        switch (Gdx.app.getType()) {
            case iOS:
                break;
            case Android:
                if (platformServices.isInstant() && !GlobalConstants.getInstance().interstitialAdConfig.isInstantAppEnabled())
                    return false;
                break;
            case WebGL:
            case Desktop:
            default:
                return false;
        }
        return true;
    }

    /**
     * Always false, which keeps the custom GDPR window from opening and ads personalized.
     */
    public boolean isGDPRDialogEnabled() {
        return false;
    }

    /**
     * Always false, so the banner load, show, hide and remove methods below never reach the ads
     * service.
     */
    public boolean isBannerAdsEnabled() {
        return false;
    }

    /**
     * Two independent loads. The level pack reward loads only if not all packs are unlocked and at
     * least one pack is in NEED_MORE_ADS; with an empty pack map no pack needs ads and it is
     * skipped. The hint reward loads only if unlimited hints are not bought. Neither loads while
     * consent is pending.
     */
    public void tryToLoadRewardedAds() {

        boolean noPacksNeedMoreAds = true;

        for (PackState packState : preferences.getLevelPacksStateMap().values()) {
            if (packState.getState() == PackState.State.NEED_MORE_ADS) {
                noPacksNeedMoreAds = false;
                break;
            }
        }

        if (!preferences.isAllLevelPacksUnlockedActivated() && !noPacksNeedMoreAds && !isConsentAnswerRequired()) {
            googleAdsServices.loadRewardedVideoAd(GoogleAdsServices.RewardType.LEVEL_PACK);
        }

        if (!preferences.isUnlimitedHintsActivated() && !isConsentAnswerRequired()) {
            googleAdsServices.loadRewardedVideoAd(GoogleAdsServices.RewardType.HINT);
        }
    }

    public void tryToLoadInterstitialAds() {
        if (isInterstitialEnabled() && !preferences.isNoAdsActivated() && !isConsentAnswerRequired()) {
            // The remote config flag for two interstitials in a row is passed through to the ads
            // service.
            googleAdsServices.loadInterstitialAd(GlobalConstants.getInstance().interstitialAdConfig.isTwoInterstitialInARow());
        }
    }

    public void tryToLoadBannerAds() {
        if (isBannerAdsEnabled()) {
            if (!preferences.isNoAdsActivated() && !isConsentAnswerRequired()) {
                googleAdsServices.loadBannerAds();
            }
        }
    }

    public void tryToShowBannerAds(boolean animate) {
        if (isBannerAdsEnabled()) {
            // The current screen is cast to BaseScreen, so every screen set through setScreen must
            // extend it; the ad timer then decides whether enough time has passed.
            if (getScreen() != null && ((BaseScreen) getScreen()).isScreenAllowsBannerAds() && !preferences.isNoAdsActivated()) {
                if (getAdTimer().canShowBannerAds()) {
                    googleAdsServices.showBannerAds(animate);
                }
            }
        }
    }

    public void tryToHideBannerAds(boolean animate) {
        if (isBannerAdsEnabled()) {
            googleAdsServices.hideBannerAds(animate);
        }
    }

    public void tryToRemoveBannerAds() {
        if (isBannerAdsEnabled()) {
            googleAdsServices.removeBannerAds();
        }
    }

    /**
     * Created lazily, so render only starts ticking it after the first call here.
     */
    public AdTimer getAdTimer() {
        if (adTimer == null) {
            adTimer = new AdTimer(this);
        }
        return adTimer;
    }

    /**
     * Game.dispose hides the current screen first; each resource is then null-checked because
     * dispose can happen before loading or setup finished.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (iapManager != null) {
            iapManager.dispose();
        }
        if (spriteBatchMainStage != null) {
            spriteBatchMainStage.dispose();
        }
        if (spriteBatchPauseStage != null) {
            spriteBatchPauseStage.dispose();
        }
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
        }
        if (localizationManager != null) {
            localizationManager.disposeAllFonts();
        }
        if (assets != null) {
            assets.dispose();
        }
        if (platformServices != null) {
            platformServices.dispose();
        }
        if (background != null) {
            background.dispose();
        }
        if (ditherShader != null) {
            ditherShader.dispose();
        }
        if (screenRenderer != null) {
            screenRenderer.dispose();
        }
        if (loadingScreen != null) {
            loadingScreen.dispose();
        }
        if (animatedSplashScreen != null) {
            animatedSplashScreen.dispose();
        }
        if (gameScreen != null) {
            gameScreen.dispose();
        }
        if (moreGames != null) {
            moreGames.dispose();
        }
    }

    /**
     * Applies the cloud save only if cloud saving is enabled and the user did not sign out
     * explicitly, reading the bytes from platformServices rather than the parameter.
     */
    @Override
    public void onDataLoaded(byte[] data) {
        Gdx.app.log(TAG, "Cloud saving is found and loaded.");
        if (isCloudSavingEnabled() && !preferences.isUserSignedOutExplicitly()) {
            preferences.loadPreferencesFromBytes(platformServices.getLoadedData());
            updateRevoke();

            // Music, theme and play button are updated only early on: while splash is not yet
            // built, the loading screen shows, or the splash screen shows without an exit sequence
            // and with elapsed time below 3. Later, the player is not interrupted.
            if (animatedSplashScreen == null || getScreen() instanceof LoadingScreen || (getScreen() instanceof AnimatedSplashScreen && !animatedSplashScreen.isExitSequenceStarted() && animatedSplashScreen.getElapsedTime() < 3)) {
                // Music changes only while the splash screen is current; on the loading screen,
                // transitionFromLoadingScreenToGame picks the music from the restored preferences
                // later.
                if (musicSoundManager != null && getScreen() instanceof AnimatedSplashScreen) {
                    if (preferences.getLastPlayedLevel().isEmpty()) {
                        musicSoundManager.transitionToMusic(MusicSoundManager.MusicTitle.ASTRAL_JOURNEY);
                    } else {
                        musicSoundManager.transitionToMusic(GlobalConstants.getInstance().packsInfo
                                .get(String.valueOf(AppSpecificUtils.getPackFromLevelFileName(preferences.getLastPlayedLevel())))
                                .getMusicTitle());
                    }
                }

                // Same pack lookup as setupColors, but transitioning from the current theme
                // instead of replacing it.
                if (colorTheme != null) {
                    colorTheme.transitionThemeTo(preferences.getLastPlayedLevel().isEmpty() ?
                            GlobalConstants.getInstance().packsInfo.get(String.valueOf(1)).getColorTheme() :
                            GlobalConstants.getInstance().packsInfo.get(String.valueOf(AppSpecificUtils.getPackFromLevelFileName(preferences.getLastPlayedLevel()))).getColorTheme(),
                            false);
                }

                if (animatedSplashScreen != null) {
                    animatedSplashScreen.refreshPlayButtonText();
                }
            }

            // Restored progress may change completion counts, so the full batch is pushed if not
            // already sent this session.
            if (!didCheckAchievementDuringSession) updateAllAchievements();
        } else {
            Gdx.app.log(TAG, "Cloud saving is disabled or user signed out explicitly.");
        }
    }

    /**
     * Only vibrates when haptics are enabled; any exception from the input call is printed and
     * swallowed, so callers never see it.
     */
    public void vibrate(Input.VibrationType type) {
        try {
            if (preferences.isHapticEnabled()) {
                Gdx.input.vibrate(type);
            }
        } catch (Exception e) {
            System.err.print(e);
        }
    }

    @Override
    public void onFailedToLogIn(int errorKey, String message) {
        // 12501: sign-in was cancelled by the user
        if (errorKey == 12501 && Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            // The second argument is passed as false on both login paths; the sign-out flag makes
            // loginUserSilently skip silent login next launch.
            if (preferences != null) preferences.setIsUserSignedOutExplicitly(true, false);
        }
        if (windowsManager != null) {
            // Each login outcome refreshes the settings window's sign-in button, but only once the
            // window manager exists.
            windowsManager.getSettingsWindow().refreshGooglePlayButton();
        }
    }

    @Override
    public void onSucceededToLogIn() {
        // A successful login clears the explicit sign-out flag, re-enabling silent login at
        // start-up.
        if (preferences != null) preferences.setIsUserSignedOutExplicitly(false, false);
        if (windowsManager != null) {
            windowsManager.getSettingsWindow().refreshGooglePlayButton();
        }
    }

    @Override
    public void onLoggedOut() {
        if (windowsManager != null) {
            windowsManager.getSettingsWindow().refreshGooglePlayButton();
        }
    }

    /**
     * Values read by the constructor; each field keeps its default unless changed, and only the
     * purchase manager has a setter. MyGame reads platformLocale directly, which Java allows for a
     * nested class's private field.
     */
    public static class GameSettings {
        private float worldWidth = 2000;
        private float worldHeight = 3000;
        private float musicVolume = 0.7f;
        private float soundVolume = 0.7f;
        private String platformLocale = null;
        private boolean isTrial = false;
        private PurchaseManager purchaseManager = null;

        public PurchaseManager getPurchaseManager() {
            return purchaseManager;
        }

        /**
         * Returns this so calls can be chained where the settings are built.
         */
        public GameSettings setPurchaseManager(PurchaseManager purchaseManager) {
            this.purchaseManager = purchaseManager;
            return this;
        }

        public float getWorldWidth() {
            return worldWidth;
        }

        public float getWorldHeight() {
            return worldHeight;
        }

        public float getMusicVolume() {
            return musicVolume;
        }

        public float getSoundVolume() {
            return soundVolume;
        }
    }

}
