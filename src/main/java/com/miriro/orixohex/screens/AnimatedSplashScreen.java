/*
 * Builds the animated main menu: an eight-letter title in two rows, four menu buttons that slide
 * in from the left edge, and a more-games folder button in the bottom group. The constructor
 * creates the buttons and title, then calls refreshLocalization, which sets fonts and texts and
 * then calls refreshButtonsPositions to measure the labels and store each button's resting
 * position in the finalPosition fields. startEntranceSequence fades the letters in and slides the
 * buttons to those stored positions. Clicking play runs exitSequence, which animates everything
 * out and schedules a flag on taskSchedulerUi. render advances taskSchedulerUi each frame and then
 * checks the flag to hand the chosen level to myGame.transitionToGameScreen. resetToDefault
 * cancels all of this and hides the elements again, so the slide-in is only visible after it has
 * run.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.customButtons.MyImageTextButton;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.library.MoreGames;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

/**
 * {@link AnimatedSplashScreen} is responsible for displaying the main menu with animations
 */
public class AnimatedSplashScreen extends BaseScreen {
    /**
     * Tag for the Gdx.app.log calls in the entrance and exit sequences.
     */
    final String TAG = this.getClass().getSimpleName();

    //Title letters
    private Image O1, R, I, X1, O2, H, E, X2;
    /**
     * orixoGroup holds the first five letter images and hexGroup the last three, stacked as two
     * right-aligned rows.
     */
    private Table orixoGroup, hexGroup;
    /**
     * All eight letters in reading order; the entrance fade durations grow along this order and
     * the exit fade durations shrink along it.
     */
    private Array<Image> titleLetters;

    //Buttons
    private MyImageTextButton levelsButton, storeButton, settingsButton, playButton;
    /**
     * Resting coordinates computed in refreshButtonsPositions before any off-screen shift;
     * startEntranceSequence animates the buttons back to them.
     */
    private float finalPositionLevelsX, finalPositionStoreX, finalPositionSettingsX, finalPositionPlayX, finalPositionMoreGamesY;

    //Extra
    private float elapsedTime = 0;
    /**
     * Guards exitSequence so repeated clicks do not restart the exit; only resetToDefault clears
     * it.
     */
    private boolean exitSequenceStarted;
    //Set once the exit animation has finished, the switch to the game screen happens on the next render
    private boolean readyToSwitchScreen;
    /**
     * Level passed to exitSequence; it stays null until the first exit, and
     * tryToSwitchToGameScreen then falls back to the first level.
     */
    private String levelToLoad;
    /**
     * Used only as a timer: render calls act on it directly, and it carries the delayed action
     * that sets readyToSwitchScreen.
     */
    private Actor taskSchedulerUi = new Actor();
    //Fading colors
    private Color playButtonColor = new Color();

    //Control Params
    private boolean isFirstTimeOpenScreen = true;

    /**
     * Creates a new instance of the {@link AnimatedSplashScreen}
     *
     * @param myGame main game reference
     */
    public AnimatedSplashScreen(final MyGame myGame) {
        // The three group ratios (0.23 + 0.62 + 0.15) and the three extra-height ratios (0.33 +
        // 0.47 + 0.20) each sum to 1.
        super(myGame, new ScreenProperties.Builder()
                .setTopGroupRatio(0.23f)
                .setCenterGroupRatio(0.62f)
                .setBottomGroupRatio(0.15f)
                .setTopGroupExtraHeightRatio(0.33f)
                .setCenterGroupExtraHeightRatio(0.47f)
                .setBottomGroupExtraHeightRatio(0.20f)
                .build());

        // Buttons must exist before refreshLocalization, which needs real label text to measure
        // widths in refreshButtonsPositions, so it runs last.
        initializeButtons();
        initializeTitle();
        registerLocalizationListener();
        refreshLocalization();
    }

    /**
     * Resets the screen to default state
     */
    public void resetToDefault() {
        // Cancels a screen switch still pending from an exit sequence in progress.
        taskSchedulerUi.clearActions();

        //Stop animations and place elements to what they should look like by default (Buttons in the far left and letters invisible)
        playButton.clearActions();
        levelsButton.clearActions();
        storeButton.clearActions();
        settingsButton.clearActions();
        myGame.moreGames.getFolderButton().clearActions();
        // true places the four buttons fully off the left edge and the folder button below the
        // bottom edge.
        refreshButtonsPositions(true);
        // Alpha 0 makes the letters start invisible, so the fade-ins in startEntranceSequence
        // begin from nothing.
        for (Image letter : titleLetters) {
            letter.getColor().a = 0;
        }
        // Clearing both flags lets a new exitSequence run and stops a stale flag from triggering a
        // switch.
        exitSequenceStarted = false;
        readyToSwitchScreen = false;
    }

    private void registerLocalizationListener() {
        // Keeps fonts, texts and button layout in step with every language change.
        myGame.localizationManager.addListener(new LocalizationManager.LocalizationManagerListener() {
            @Override
            public void onChange() {
                refreshLocalization();
            }
        });
    }

    private void refreshLocalization() {
        // The style's font is changed in place, then setStyle re-applies the style so the label
        // picks up the new font.
        playButton.getStyle().font = myGame.localizationManager.getLargeFont();
        playButton.setStyle(playButton.getStyle());
        refreshPlayButtonText();

        levelsButton.getStyle().font = myGame.localizationManager.getMediumFont();
        levelsButton.setStyle(levelsButton.getStyle());
        levelsButton.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS.value));

        storeButton.getStyle().font = myGame.localizationManager.getMediumFont();
        storeButton.setStyle(storeButton.getStyle());
        storeButton.setText(myGame.localizationManager.getBundle().get(MyBundle.STORE.value));

        settingsButton.getStyle().font = myGame.localizationManager.getMediumFont();
        settingsButton.setStyle(settingsButton.getStyle());
        settingsButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SETTINGS.value));

        // false keeps the buttons at their recomputed resting positions, which suit the new text
        // widths.
        refreshButtonsPositions(false);
    }

    /**
     * Shows "continue" when a last played level is stored and "play" otherwise, matching the level
     * the play click listener picks.
     */
    public void refreshPlayButtonText() {
        if (myGame.preferences.getLastPlayedLevel().isEmpty()) {
            playButton.setText(myGame.localizationManager.getBundle().get(MyBundle.PLAY.value));
        } else {
            playButton.setText(myGame.localizationManager.getBundle().get(MyBundle.CONTINUE.value));
        }
    }

    public void refreshButtonsPositions(boolean prepareAnimations) {
        // Resets the scale to 1 so getPrefWidth measures unscaled text; otherwise a shrink from an
        // earlier call would be applied again on top of itself.
        levelsButton.getLabel().setFontScale(1);
        storeButton.getLabel().setFontScale(1);
        settingsButton.getLabel().setFontScale(1);

        float maxLabelWidth = 700;
        float fixedPaddingX = 320f;

        // Width of the widest of the three labels, capped at 700. This cap sets how much of each
        // button stays on screen.
        float longestElemX = Math.min(maxLabelWidth,
                Math.max(levelsButton.getLabel().getPrefWidth(),
                        Math.max(storeButton.getLabel().getPrefWidth(),
                                settingsButton.getLabel().getPrefWidth())));
        //Part of the button width that is pushed outside the left edge of the screen
        float extraButtonX = levelsButton.getWidth() - (fixedPaddingX + longestElemX + 170);

        // Icon size for the three small buttons; the play icon uses 130.
        float imageSize = 100;

        levelsButton.getLabelCell().padRight(70 + 100);
        levelsButton.getImageCell().size(imageSize);
        levelsButton.getLabelCell().padLeft(140);
        // The image padding includes extraButtonX so the icon stays in the visible part once the
        // button is shifted left by extraButtonX. For example, a width of 1500 and a longest label
        // of 500 give 1500 - (320 + 500 + 170) = 510 hidden.
        levelsButton.getImageCell().padLeft(extraButtonX + 80);
        levelsButton.align(Align.left);
        // Labels wider than 700 shrink proportionally: a label 875 wide gets scale 700 / 875 =
        // 0.8, and shorter labels keep scale 1.
        levelsButton.getLabel().setFontScale(Math.min(1f, maxLabelWidth / levelsButton.getLabel().getPrefWidth()));
        // pack resizes the button to its new preferred size, so later getWidth and getY(Align.top)
        // calls see the updated layout.
        levelsButton.pack();
        levelsButton.invalidate();

        storeButton.getLabelCell().padRight(70 + 100);
        storeButton.getLabelCell().padLeft(140);
        storeButton.getImageCell().size(imageSize);
        storeButton.getImageCell().padLeft(extraButtonX + 80);
        storeButton.align(Align.left);
        storeButton.getLabel().setFontScale(Math.min(1f, maxLabelWidth / storeButton.getLabel().getPrefWidth()));
        storeButton.pack();
        storeButton.invalidate();

        settingsButton.getLabelCell().padRight(70 + 100);
        settingsButton.getLabelCell().padLeft(140);
        settingsButton.getImageCell().size(imageSize);
        settingsButton.getImageCell().padLeft(extraButtonX + 80);
        settingsButton.align(Align.left);
        settingsButton.getLabel().setFontScale(Math.min(1f, maxLabelWidth / settingsButton.getLabel().getPrefWidth()));
        settingsButton.pack();
        settingsButton.invalidate();

        // Uses the packed levels width. The visible play width then works out to (levels width -
        // extraButtonX) + 320, so the play button reaches 320 further right than the small
        // buttons.
        float extraPlayButtonX = playButton.getWidth() - 170 - (levelsButton.getWidth() - extraButtonX) - 150;

        playButton.getLabelCell().padRight(70 + 100);
        playButton.getLabelCell().padLeft(110);
        playButton.getImageCell().size(130);
        playButton.getImageCell().padLeft(80 + extraPlayButtonX);
        playButton.align(Align.left);
        playButton.pack();
        playButton.invalidate();

        // Buttons stack upward from y = 0 with a 50 gap: settings at the bottom, then store,
        // levels and play.
        settingsButton.setPosition(-extraButtonX, 0);
        storeButton.setPosition(-extraButtonX, settingsButton.getY(Align.top) + 50);
        levelsButton.setPosition(-extraButtonX, storeButton.getY(Align.top) + 50);
        playButton.setPosition(-extraPlayButtonX, levelsButton.getY(Align.top) + 50);

        // Recorded before the optional off-screen shift below, so the entrance animation knows
        // where to return.
        finalPositionSettingsX = settingsButton.getX();
        finalPositionStoreX = storeButton.getX();
        finalPositionLevelsX = levelsButton.getX();
        finalPositionPlayX = playButton.getX();
        // The folder's bottom-right corner sits 70 in from the right and 70 up from the bottom,
        // plus the device safe insets.
        myGame.moreGames.getFolderButton().setPosition(bottomUiGroup.getWidth() - 20 - 50 - myGame.applicationServices.getSafeInsetRight(), myGame.applicationServices.getSafeInsetBottom() + 20 + 50, Align.bottomRight);
        finalPositionMoreGamesY = myGame.moreGames.getFolderButton().getY();

        if (prepareAnimations) {
            // Shifting left by 1.2 times the preferred width hides each button completely. A
            // button 1000 wide moves to x = -1200, with its right edge at -200.
            settingsButton.setX(-settingsButton.getPrefWidth() * 1.2f);
            storeButton.setX(-storeButton.getPrefWidth() * 1.2f);
            levelsButton.setX(-levelsButton.getPrefWidth() * 1.2f);
            playButton.setX(-playButton.getPrefWidth() * 1.2f);
            // Places the folder's top edge 10 below the group's bottom, just out of view.
            myGame.moreGames.getFolderButton().setY(-10, Align.top);
        }
    }

    /**
     * Creates the different buttons used for this screen
     */
    public void initializeButtons() {
        // Icons and backgrounds come from the asset atlas; the three small buttons share one
        // background drawable.
        TextureRegionDrawable playImage = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.PLAY_IMAGE));
        TextureRegionDrawable storeImage = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STORE_IMAGE));
        TextureRegionDrawable levelsImage = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVELS_IMAGE));
        TextureRegionDrawable settingsImage = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SETTINGS_IMAGE));
        TextureRegionDrawable playBackground = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_LARGE_BUTTON_BACKGROUND));
        TextureRegionDrawable smallButtonBackground = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_SMALL_BUTTON_BACKGROUND));

        // Starts with empty text; refreshLocalization, called from the constructor, sets the real
        // text.
        levelsButton = new MyImageTextButton("", myGame.localizationManager.getMediumFont(), levelsImage, smallButtonBackground);
        levelsButton.getLabel().setAlignment(Align.right);
        levelsButton.setBackgroundColor(ColorUtils.OPACITY_30);

        storeButton = new MyImageTextButton("", myGame.localizationManager.getMediumFont(), storeImage, smallButtonBackground);
        storeButton.getLabel().setAlignment(Align.right);
        storeButton.setBackgroundColor(ColorUtils.OPACITY_30);

        settingsButton = new MyImageTextButton("", myGame.localizationManager.getMediumFont(), settingsImage, smallButtonBackground);
        settingsButton.getLabel().setAlignment(Align.right);
        settingsButton.setBackgroundColor(ColorUtils.OPACITY_30);

        playButton = new MyImageTextButton("", myGame.localizationManager.getLargeFont(), playImage, playBackground);
        playButton.getLabel().setAlignment(Align.right);
        // Only the play label starts at 0.8 scale; refreshButtonsPositions resets just the three
        // small labels.
        playButton.getLabel().setFontScale(0.8f);
        playButton.setBackgroundColor(ColorUtils.OPACITY_30);

        // Later actors draw over earlier ones within the center group.
        centerUiGroup.addActor(playButton);
        centerUiGroup.addActor(levelsButton);
        centerUiGroup.addActor(storeButton);
        centerUiGroup.addActor(settingsButton);

        //Set listeners
        playButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Uses the same empty-check as refreshPlayButtonText: the stored last level if
                // there is one, otherwise the first level.
                exitSequence(myGame.preferences.getLastPlayedLevel().isEmpty() ? AppSpecificUtils.getFirstLevel() : myGame.preferences.getLastPlayedLevel());
            }
        });

        levelsButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Opens the levels window and then switches it to its packs view.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
                myGame.windowsManager.getLevelsWindow().transitionToPacksView(true);
            }
        });

        settingsButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getSettingsWindow());
            }
        });

        storeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }
        });

        // The folder button is only in the bottom group while moreGames is set up; the listener
        // below re-evaluates this on every setup change.
        updateMoreGamesButton();
        myGame.moreGames.getFolderButton().addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored unless moreGames is set up.
                if (myGame.moreGames.isSetup()) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGamesFolder");
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getMoreGamesWindow());
                }
            }
        });

        myGame.moreGames.addListener(new MoreGames.MoreGamesListener() {
            @Override
            public void onSetupChange() {
                updateMoreGamesButton();
            }
        });
    }

    /**
     * Adds or removes the shared folder button according to the current setup state.
     */
    private void updateMoreGamesButton() {
        if (myGame.moreGames.isSetup()) {
            bottomUiGroup.addActor(myGame.moreGames.getFolderButton());
        } else {
            bottomUiGroup.removeActor(myGame.moreGames.getFolderButton());
        }
    }

    /**
     * Creates the game title (OrixoHex logo) of the screen
     */
    private void initializeTitle() {
        // fit scales each letter image without distorting its aspect ratio.
        Scaling titleScale = Scaling.fit;
        O1 = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.O)), titleScale);
        R = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.R)), titleScale);
        I = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.I)), titleScale);
        X1 = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.X)), titleScale);
        O2 = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.O)), titleScale);
        H = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.H)), titleScale);
        E = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.E)), titleScale);
        X2 = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.X)), titleScale);

        orixoGroup = new Table();
        orixoGroup.setTouchable(Touchable.disabled);
        // Negative right padding makes neighbouring letters overlap; the overlap after each X is
        // larger (-40).
        orixoGroup.add(O1).padRight(-20);
        orixoGroup.add(R).padRight(-20);
        orixoGroup.add(I).padRight(-20);
        orixoGroup.add(X1).padRight(-40);
        orixoGroup.add(O2).padRight(-15);
        orixoGroup.pack();

        hexGroup = new Table();
        hexGroup.setTouchable(Touchable.disabled);
        hexGroup.add(H).padRight(-20);
        hexGroup.add(E).padRight(-40);
        hexGroup.add(X2).padRight(-15);
        hexGroup.pack();

        // Both rows are right-aligned 100 in from the group's right edge; orixoGroup touches the
        // top and hexGroup starts 30 below orixoGroup's bottom.
        orixoGroup.setPosition(centerUiGroup.getWidth() - 100, centerUiGroup.getHeight(), Align.right | Align.top);
        hexGroup.setPosition(centerUiGroup.getWidth() - 100, orixoGroup.getY() - 30, Align.right | Align.top);

        centerUiGroup.addActor(orixoGroup);
        centerUiGroup.addActor(hexGroup);

        titleLetters = new Array<>();
        // The order here drives the staggered fade timings in both sequences.
        titleLetters.addAll(O1, R, I, X1, O2, H, E, X2);
    }

    /**
     * Runs the sequence that animates all elements of the screen to start the UI
     */
    public void startEntranceSequence() {
        Gdx.app.log(TAG, "Splash screen entrance sequence initiated.");

        // All fades start together, but letter i lasts 0.7 + 0.5·i seconds, so the first letter
        // takes 0.7 s and the eighth 4.2 s, giving a left-to-right reveal.
        int cnt = 0;
        for (Actor actor : titleLetters) {
            actor.clearActions();
            actor.addAction(Actions.fadeIn(0.7f + 0.5f * cnt, Interpolation.fade));
            cnt++;
        }

        playButton.clearActions();
        levelsButton.clearActions();
        storeButton.clearActions();
        settingsButton.clearActions();
        myGame.moreGames.getFolderButton().clearActions();
        // Restores the touch that exitSequence disabled.
        playButton.setTouchable(Touchable.enabled);
        levelsButton.setTouchable(Touchable.enabled);
        storeButton.setTouchable(Touchable.enabled);
        settingsButton.setTouchable(Touchable.enabled);
        myGame.moreGames.getFolderButton().setTouchable(Touchable.enabled);
        myGame.disableRemoteConfigRefresh();

        //Animate the buttons into their final positions
        playButton.addAction(Actions.sequence(Actions.delay(0), Actions.moveTo(finalPositionPlayX, playButton.getY(), 1.5f, Interpolation.exp10Out)));
        // Starts are staggered by 0.3 s from top (play) to bottom (settings); each slide keeps its
        // current y and lasts 1.5 s with a fast-start exp10Out ease.
        levelsButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(finalPositionLevelsX, levelsButton.getY(), 1.5f, Interpolation.exp10Out)));
        storeButton.addAction(Actions.sequence(Actions.delay(0.6f), Actions.moveTo(finalPositionStoreX, storeButton.getY(), 1.5f, Interpolation.exp10Out)));
        settingsButton.addAction(Actions.sequence(Actions.delay(0.9f), Actions.moveTo(finalPositionSettingsX, settingsButton.getY(), 1.5f, Interpolation.exp10Out)));
        // The folder button moves only vertically, back to the resting y recorded in
        // refreshButtonsPositions.
        myGame.moreGames.getFolderButton().addAction(Actions.sequence(Actions.delay(0), Actions.moveTo(myGame.moreGames.getFolderButton().getX(), finalPositionMoreGamesY, 1.5f, Interpolation.exp10Out)));
    }

    /**
     * Runs the sequence that animates all elements of the screen to lead to a new screen(Game)
     */
    public void exitSequence(String levelToLoad) {
        // Only the first call takes effect until resetToDefault clears the flag.
        if (!exitSequenceStarted) {
            this.levelToLoad = levelToLoad;
            exitSequenceStarted = true;

            Gdx.app.log(TAG, "Exit sequence initiated, trying to switch to mainMenuScreen.");

            // Exit durations run in reverse: the first letter takes 0.4 + 0.1·7 = 1.1 s and the
            // last letter 0.4 s.
            int cnt = titleLetters.size - 1;
            for (Actor actor : titleLetters) {
                actor.clearActions();
                actor.addAction(Actions.fadeOut(0.4f + 0.1f * cnt, Interpolation.fade));
                cnt--;
            }
            playButton.clearActions();
            levelsButton.clearActions();
            storeButton.clearActions();
            settingsButton.clearActions();
            myGame.moreGames.getFolderButton().clearActions();
            // Blocks further clicks while the exit plays.
            playButton.setTouchable(Touchable.disabled);
            levelsButton.setTouchable(Touchable.disabled);
            storeButton.setTouchable(Touchable.disabled);
            settingsButton.setTouchable(Touchable.disabled);
            myGame.moreGames.getFolderButton().setTouchable(Touchable.disabled);

            //Animate the buttons to outside the screen
            float newXpos = -playButton.getPrefWidth() * 1.2f;
            // Every button targets the same x, taken from the play button's preferred width.
            // Delays run from settings (0 s) up to play (0.3 s), the reverse of the entrance.
            playButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions.moveTo(newXpos, playButton.getY(), 0.7f, Interpolation.pow3In)));
            levelsButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(newXpos, levelsButton.getY(), 0.7f, Interpolation.pow3In)));
            storeButton.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveTo(newXpos, storeButton.getY(), 0.7f, Interpolation.pow3In)));
            settingsButton.addAction(Actions.sequence(Actions.delay(0), Actions.moveTo(newXpos, settingsButton.getY(), 0.7f, Interpolation.pow3In)));
            // Moves the folder's top edge to y = -10, back below the screen.
            myGame.moreGames.getFolderButton().addAction(Actions.sequence(Actions.delay(0), Actions.moveToAligned(myGame.moreGames.getFolderButton().getX(), -10, Align.topLeft, 0.7f, Interpolation.pow3In)));

            //Switch to the game screen after animation ends
            float delay = Math.max(0.4f + 0.1f * (titleLetters.size - 1), 1.0f);

            // delay = max(0.4 + 0.1·7, 1.0) = 1.1 s, which covers the longest letter fade and the
            // last button slide (0.3 + 0.7 = 1.0 s). The action only raises a flag; render
            // performs the switch.
            taskSchedulerUi.addAction(Actions.delay(delay, Actions.run(() -> readyToSwitchScreen = true)));
        }
    }

    /**
     * Get the current amount of time the screen has been active
     *
     * @return number of seconds since the Screen was switched to this one
     */
    public float getElapsedTime() {
        // Reset in show and increased by delta in each render call.
        return elapsedTime;
    }

    /**
     * @return true if we are currently in the process of exiting to switch to another screen
     */
    public boolean isExitSequenceStarted() {
        return exitSequenceStarted;
    }

    @Override
    public void backAction() {
        // Back closes the front window first. With no window open, desktop shows the exit window,
        // Android exits, and other application types do nothing.
        if (myGame.windowsManager.getOpenWindows().size > 0) {
            myGame.windowsManager.closeWindowFront();
        } else if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            myGame.windowsManager.displayWindow(myGame.windowsManager.getExitWindow());
        } else if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            Gdx.app.exit();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Recomputed every frame from the theme's HEX_GLOW with saturation 0.55 and lightness
        // 0.87, so a theme change shows on the next frame.
        playButtonColor.set(myGame.colorTheme.HEX_GLOW);
        ColorUtils.setSaturation(playButtonColor, 0.55f);
        ColorUtils.setLightness(playButtonColor, 0.87f);
        playButton.setBackgroundColor(playButtonColor);

        elapsedTime += delta;
        // Advancing the timer here is what eventually runs the delayed action scheduled by
        // exitSequence.
        taskSchedulerUi.act(delta);

        // Runs after act, so a flag raised during this frame's act is handled in the same frame.
        tryToSwitchToGameScreen();
    }

    public void showGameCompleteWindow() {
        myGame.windowsManager.displayWindow(myGame.windowsManager.getGameCompleteWindow());
        // Records that the message has been shown.
        myGame.preferences.setIsGameCompleteMessageShown(true);
    }

    /**
     * Only try to start the game if exitSequence has been started
     */
    private void tryToSwitchToGameScreen() {
        // Clearing the timer and the flag first makes the transition fire once per exit.
        if (readyToSwitchScreen) {
            taskSchedulerUi.clearActions();
            readyToSwitchScreen = false;

            isFirstTimeOpenScreen = false;
            myGame.preferences.setIsFirstTimeOpenApp(false);
            // Falls back to the first level when no level was ever passed to exitSequence.
            myGame.transitionToGameScreen(levelToLoad != null ? levelToLoad : AppSpecificUtils.getFirstLevel());
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void show() {
        super.show();
        // Restarts the elapsed-time count each time the screen is shown.
        elapsedTime = 0;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
