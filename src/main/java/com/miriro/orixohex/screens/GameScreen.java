/*
 * Runs the in-level screen: it builds a top bar (level label, previous/next arrows, a hint button
 * with its count) and a bottom menu that can be collapsed, hosts a LevelController in the center
 * group, and reacts to that controller's events. When level info is set, it refreshes the UI,
 * colour theme and music, checks whether the pack is locked, and may offer ads or a rating prompt.
 * When the level has loaded, it starts the stopwatch and picks a tutorial by matching the level
 * filename. On completion it saves the result and uses timed actions to schedule what follows. Two
 * Actors that are not on the stage act as action schedulers and are ticked from render. Render
 * also drives the slide-in of the top and bottom groups, the hand that points at undo, and the
 * final switch to the splash screen.
 */
package com.miriro.orixohex.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.components.LevelInfo;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.components.Stopwatch;
import com.miriro.orixohex.controllers.LevelCompleteLightController;
import com.miriro.orixohex.controllers.LevelController;
import com.miriro.orixohex.controllers.LevelControllerEventListener;
import com.miriro.orixohex.enums.GDPRStatus;
import com.miriro.orixohex.enums.LegacyRateMeStatus;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.enums.SquareDirection;
import com.miriro.orixohex.library.GDPRConsentWindow;
import com.miriro.orixohex.library.LevelPackLockedWindow;
import com.miriro.orixohex.library.RateMeFlowWindow;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.utils.AppSpecificUtils;

/**
 * Relies on the groups supplied by BaseScreen (uiGroup, topUiGroup, centerUiGroup, bottomUiGroup)
 * and on mainStage. The layout ratios passed in the constructor split the screen height among the
 * top, center and bottom groups.
 */
public class GameScreen extends BaseScreen {

    /**
     * Prefix for the Gdx.app.log lines written by this screen.
     */
    private final String TAG = getClass().getSimpleName();

    private final float FADE_DURATION = 0.8f;

    /**
     * Last state applied by setTutorialState; a request for the same state returns early. It
     * starts as null, so the first call with any state goes through.
     */
    private TutorialState currentTutorialState;
    /**
     * Kept so refreshLocalization can translate the tutorial text again when the language changes.
     * Switching to TUTORIAL_INACTIVE leaves it set, so the hidden label is still retranslated.
     */
    private MyBundle currentTutorialBundle;
    
    private Label tutorialLabel;
    private Image tutorialGestureImage;
    /**
     * Created with the field, then filled with cells by initBottomUi. It sits at y = 0 when the
     * menu is open and at y = -prefHeight when collapsed, fully below its group.
     */
    private Table bottomMenuTable = new Table();
    /**
     * Lives directly in bottomUiGroup and is shown only while the menu is collapsed.
     * bottomMenuArrowDown lives inside the table and moves with it.
     */
    private ImageButton bottomMenuArrowUp;
    private ImageButton bottomMenuArrowDown;
    private ImageButton leftArrow, rightArrow;
    private ImageButton homeButton;
    private ImageButton settingsButton;
    private ImageButton storeButton;
    private ImageButton levelsButton;
    private ImageButton undoButton;
    private ImageButton restartButton;
    private ImageButton hintButton;
    /**
     * hintLabel shows either "∞" or the remaining hint count in parentheses, placed under the hint
     * button.
     */
    private Label levelLabel, hintLabel;
    /**
     * While true, render advances currentTransitionTime and slides the top and bottom groups into
     * place. resetToDefault rearms it.
     */
    private boolean animateOnShow;
    /**
     * Curves and length (in seconds) of the slide-in animation played by render. Position uses
     * exp5Out and alpha uses fade, over TRANSITION_TIME.
     */
    private final Interpolation MOVE_INTERPOLATION = Interpolation.exp5Out;
    private final Interpolation FADE_INTERPOLATION = Interpolation.fade;
    private final float TRANSITION_TIME = 0.5f;
    private float currentTransitionTime = 0f;

    /**
     * Set by the delayed action that transitionToHome schedules. Render switches to the splash
     * screen only once this is true, no windows are open and both UI groups are invisible.
     */
    private boolean readyToSwitchToAnimatedSplashScreen;
    /**
     * True from transitionToHome until render performs the switch. While it is true,
     * setTutorialState ignores every request, so no tutorial fades in during the exit.
     */
    private boolean transitionToHomeInitiated;

    /**
     * Set by the wrong-move event. While it is true, render asks showTutorialPoint every frame to
     * point at the undo button. hideTutorialHand and resetTutorial clear it.
     */
    private boolean pointToUndo;
    /**
     * Actor the hand is currently bouncing over. showTutorialPoint compares against it so the
     * per-frame calls from render do not restart the animation.
     */
    private Actor tutorialPointingAt;

    /**
     * Neither Actor is added to a stage. Render calls act on both directly, so their delayed
     * actions run on the screen's frame delta. transitionToHome and resetToDefault clear only
     * taskSchedulerUi, so a pending level-complete sequence keeps running through them.
     */
    private Actor taskLevelComplete = new Actor();
    private Actor taskSchedulerUi = new Actor();

    /** Controllers. */
    private LevelController levelController;
    /**
     * Receives the level controller so its completion animation can work on the current level.
     */
    private LevelCompleteLightController levelCompleteLightController;

    /** To access levelController events. */
    private LevelControllerEventListener levelControllerEventListener;

    /**
     * Started when a level loads and paused on completion. Render advances it only while the
     * screen renderer reports it is unblurred.
     */
    private Stopwatch stopwatch;

    /** Tutorial states describe at which level tutorials must be activated. */
    public enum TutorialState {
        /**
         * Each constant holds a level filename that onLevelLoaded compares with the loaded level's
         * filename. onLevelLoaded tests only the five tutorial constants, never TUTORIAL_INACTIVE,
         * whose value is the empty string.
         */
        TUTORIAL_1("1-1"),
        TUTORIAL_3("1-4"),
        TUTORIAL_4("1-6"),
        TUTORIAL_5("1-8"),
        TUTORIAL_6("1-12"),
        TUTORIAL_INACTIVE("");

        private String filename;

        TutorialState(String filename){
            this.filename = filename;
        }
        public String getFilename(){
            return filename;
        }
    }

    /**
     * Sets the three screen bands to 0.175 + 0.675 + 0.15 = 1.0 of the height. The call order
     * matters: the listener registers on levelController, so the controller must exist first.
     * refreshLocalization sets fonts on tutorialLabel, levelLabel and hintLabel, so initializeUI
     * and initializeTutorial must have created those labels before it runs.
     */
    public GameScreen(MyGame myGame) {
        super(myGame, new ScreenProperties.Builder()
                .setTopGroupRatio(0.175f)
                .setCenterGroupRatio(0.675f)
                .setBottomGroupRatio(0.15f)
                .setTopGroupExtraHeightRatio(0.175f)
                .setCenterGroupExtraHeightRatio(0.675f)
                .setBottomGroupExtraHeightRatio(0.15f)
                .build());

        levelController = new LevelController(myGame);
        // The light controller is built after levelController because it takes that controller as
        // an argument.
        levelCompleteLightController = new LevelCompleteLightController(myGame, levelController);

        stopwatch = new Stopwatch();

        createLevelControllerListener();
        initializeUI();
        initializeTutorial();

        registerLocalizationListener();
        // Applies the current fonts and texts once now; the listener registered just before
        // handles later language changes.
        refreshLocalization();
    }

    /**
     * Builds the single listener through which the level controller reports level changes,
     * loading, completion and wrong moves, then registers it on the controller.
     */
    private void createLevelControllerListener() {
        levelControllerEventListener = new LevelControllerEventListener() {
            @Override
            public void onLevelInfoSet(LevelInfo selectedLevelInfo, boolean isRestartLevel) {
                Gdx.app.log(TAG, "On level info set. Is restarted: " + isRestartLevel);
                myGame.tryToLoadBannerAds();
                myGame.tryToShowBannerAds(true);

                refreshTopUi();
                refreshBackground();
                refreshMusic();

                // Fades out any tutorial text or hand left from the previous level. onLevelLoaded
                // may then select a new tutorial.
                setTutorialState(TutorialState.TUTORIAL_INACTIVE);
                myGame.preferences.setLastPlayedLevel(levelController.getLevelInfo().getLevelFilename());
                myGame.windowsManager.getLevelsWindow().setSelectedLevel(selectedLevelInfo);

                // True when the global unlock is not active and the pack's stored state is
                // anything other than UNLOCKED. The pack's entry is looked up by the pack id and
                // used directly.
                boolean unlockedVersionAndLockedForOfflineUser = !myGame.preferences.isAllLevelPacksUnlockedActivated() &&
                        myGame.preferences.getLevelPacksStateMap().get(levelController.getLevelInfo().getPackInfo().getId()).getState() != PackState.State.UNLOCKED;

                if (unlockedVersionAndLockedForOfflineUser) {
                    // A locked pack keeps the board untouchable and shows the locked window; the
                    // opposite branch re-enables the board and closes that window.
                    levelController.setTouchable(Touchable.disabled);
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelPackLockedWindow());
                } else {
                    levelController.setTouchable(Touchable.enabled);
                    myGame.windowsManager.closeWindow(myGame.windowsManager.getLevelPackLockedWindow());
                    // A restart never triggers ads or rating prompts. The rating flow is tried
                    // only when tryToShowAds reports that no interstitial was shown.
                    if (!isRestartLevel) {
                        if (!tryToShowAds()) {
                            tryToShowRateMeFlow();
                        }
                    }
                }
            }

            @Override
            public void onLevelLoaded() {
                stopwatch.start();

                Gdx.app.log(TAG, "On level loaded.");
                if (levelController.getLevelInfo().getLevelFilename().equals(TutorialState.TUTORIAL_1.getFilename())){
                    setTutorialState(TutorialState.TUTORIAL_1);
                }else if (levelController.getLevelInfo().getLevelFilename().equals(TutorialState.TUTORIAL_3.getFilename())){
                    setTutorialState(TutorialState.TUTORIAL_3);
                }else if (levelController.getLevelInfo().getLevelFilename().equals(TutorialState.TUTORIAL_4.getFilename())){
                    setTutorialState(TutorialState.TUTORIAL_4);
                }else if (levelController.getLevelInfo().getLevelFilename().equals(TutorialState.TUTORIAL_5.getFilename())){
                    setTutorialState(TutorialState.TUTORIAL_5);
                }else if (levelController.getLevelInfo().getLevelFilename().equals(TutorialState.TUTORIAL_6.getFilename())){
                    setTutorialState(TutorialState.TUTORIAL_6);
                }
            }

            @Override
            public void onLevelComplete() {
                executeLevelCompleteSequence();
            }

            @Override
            public void onWrongMoveTutorialOrderLevel() {
                pointToUndo = true;
            }
        };

        levelController.addLevelControllerEventsListener(levelControllerEventListener);
    }

    /**
     * Restores the screen to its entry state. Pending UI tasks are cancelled, the bottom menu
     * snaps to its saved open or closed state, the top and bottom groups are made transparent and
     * untouchable for the slide-in, and the tutorial is cleared.
     */
    public void resetToDefault(){
        // Cancels any delayed UI task, such as the add-more-hints window or the readiness flag set
        // by transitionToHome. taskLevelComplete is left untouched.
        taskSchedulerUi.clearActions();

        uiGroup.setTouchable(Touchable.enabled);
        // Actions are cleared before positions are set, so a slide or fade still in progress
        // cannot move the menu or arrow afterwards.
        bottomMenuTable.clearActions();
        bottomMenuArrowUp.clearActions();

        // The saved preference decides the layout instantly, with no animation. Open means the
        // table at y = 0 and the up arrow invisible and untouchable; closed is the reverse.
        if (myGame.preferences.isGameScreenBottomMenuShown()) {
            bottomMenuTable.setPosition(0, 0);
            bottomMenuTable.setTouchable(Touchable.enabled);
            bottomMenuArrowUp.getColor().a = 0f;
            bottomMenuArrowUp.setTouchable(Touchable.disabled);
        } else {
            bottomMenuTable.setPosition(0, -bottomMenuTable.getPrefHeight());
            bottomMenuTable.setTouchable(Touchable.disabled);
            bottomMenuArrowUp.getColor().a = 1f;
            bottomMenuArrowUp.setTouchable(Touchable.enabled);
        }

        // The groups start at alpha 0 and untouchable. Render fades and slides them in over
        // TRANSITION_TIME, then enables touch.
        animateOnShow = true;
        currentTransitionTime = 0f;
        topUiGroup.setTouchable(Touchable.disabled);
        bottomUiGroup.setTouchable(Touchable.disabled);
        topUiGroup.getColor().a = 0f;
        bottomUiGroup.getColor().a = 0f;

        // Visibility is restored here because transitionToHome ends its fades with visible(false).
        topUiGroup.setVisible(true);
        bottomUiGroup.setVisible(true);

        resetTutorial();
    }

    private void registerLocalizationListener() {
        myGame.localizationManager.addListener(new LocalizationManager.LocalizationManagerListener() {
            @Override
            public void onChange() {
                refreshLocalization();
            }
        });
    }
    /**
     * Reassigns each label's font and then calls setStyle with the same style object, which makes
     * the label lay out again with the new font. It finishes with refreshTopUi so the level label
     * is repacked and the arrows repositioned around its new width.
     */
    private void refreshLocalization(){
        tutorialLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        tutorialLabel.setStyle(tutorialLabel.getStyle());
        // Only retranslates when a tutorial bundle has been chosen at least once.
        if (currentTutorialBundle != null){
            tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
        }
        levelLabel.getStyle().font = myGame.localizationManager.getMediumFont();
        levelLabel.setStyle(levelLabel.getStyle());

        hintLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        hintLabel.setStyle(hintLabel.getStyle());

        refreshTopUi();
    }

    /**
     * Inputs are re-enabled first, because executeLevelCompleteSequence and transitionToHome
     * disable them. The controller is added to centerUiGroup before loading; in scene2d, addActor
     * first removes an actor from any previous parent.
     */
    public void loadLevel(String filename){
        enableInputs();

        centerUiGroup.addActor(levelController);
        levelController.loadLevel(filename);
    }

    private void initializeUI(){
        initTopUi();
        initBottomUi();
    }

    /**
     * Builds the top bar actors and their listeners. Their positions are set later by
     * refreshTopUi, which runs again whenever the level or the hint count changes.
     */
    private void initTopUi(){
        topUiGroup.clearActions();
        topUiGroup.clearChildren();

        levelLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        levelLabel.setAlignment(Align.center);

        leftArrow = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEFT_ARROW_SMALL))));
        leftArrow.setSize(200, 200);

        leftArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                previousLevelAction();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hover sounds play only on desktop and only when the pointer is -1, which scene2d
                // uses for mouse movement without a pressed button.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        rightArrow = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.RIGHT_ARROW_SMALL))));
        rightArrow.setSize(200, 200);
        rightArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                nextLevelAction();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        hintButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HINT_IMAGE_WITH_CIRCLE))));
        hintLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        hintLabel.setAlignment(Align.center);

        // One listener is shared by the button and the count label, so tapping either uses a hint.
        // Unlike the other buttons, no click sound is played here.
        ClickListener hintFunction = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hintAction();
            }
        };

        hintButton.addListener(hintFunction);
        hintLabel.addListener(hintFunction);

        // Actors added later are drawn on top, so the level label and arrows draw over the hint
        // widgets where they overlap.
        topUiGroup.addActor(hintButton);
        topUiGroup.addActor(hintLabel);

        topUiGroup.addActor(leftArrow);
        topUiGroup.addActor(rightArrow);
        topUiGroup.addActor(levelLabel);
    }

    /**
     * Updates the level label and arrows only when the level info has a filename. It always
     * updates the hint count, then repositions every top bar actor relative to the group size and
     * the safe insets.
     */
    public void refreshTopUi(){
        if (levelController.getLevelInfo().getLevelFilename() != null) {
            // Joins the pack's Roman number and the level number; for example pack "II" and level
            // 5 give "II - 5".
            levelLabel.setText(levelController.getLevelInfo().getPackInfo().getDisplayedNumberRoman() + " - " +
                    levelController.getLevelInfo().getLevelNumber());
            levelLabel.pack();

            // At the first or last level the arrow is made fully transparent and untouchable
            // rather than removed, so the positioning code below still works on it.
            if (AppSpecificUtils.isFirstLevel(levelController.getLevelInfo())) {
                leftArrow.setColor(ColorUtils.OPACITY_0);
                leftArrow.setTouchable(Touchable.disabled);
            } else {
                leftArrow.setColor(ColorUtils.CLEAR_EFFECT);
                leftArrow.setTouchable(Touchable.enabled);
            }

            if (AppSpecificUtils.isLastLevel(levelController.getLevelInfo())) {
                rightArrow.setColor(ColorUtils.OPACITY_0);
                rightArrow.setTouchable(Touchable.disabled);
            } else {
                rightArrow.setColor(ColorUtils.CLEAR_EFFECT);
                rightArrow.setTouchable(Touchable.enabled);
            }
        }

        hintLabel.setText(myGame.preferences.isUnlimitedHintsActivated() ? "∞" : "(" + myGame.preferences.getNumberOfHints() + ")");
        hintLabel.pack();

        // The hint button's right edge sits 150 units plus the right safe inset from the group's
        // right side, at 60% of the group height minus the top inset. Its count label hangs 25
        // units below the button, centred on it.
        hintButton.setPosition(topUiGroup.getWidth() - 150 - myGame.applicationServices.getSafeInsetRight(), topUiGroup.getHeight() * 0.6f - myGame.applicationServices.getSafeInsetTop(), Align.right);
        hintLabel.setPosition(hintButton.getX(Align.center), hintButton.getY() - 25, Align.top);

        // The level label is centred horizontally at the same height as the hint button. Each
        // arrow sits 175 units outside the label's edges and is vertically centred on it, so the
        // arrows follow the label width after pack.
        levelLabel.setPosition(topUiGroup.getWidth() / 2f, topUiGroup.getHeight() * 0.6f - myGame.applicationServices.getSafeInsetTop(), Align.center);
        leftArrow.setPosition(levelLabel.getX() - 175, levelLabel.getY(Align.center), Align.right);
        rightArrow.setPosition(levelLabel.getX(Align.right) + 175, levelLabel.getY(Align.center), Align.left);
    }

    private void refreshBackground(){
        // The colour theme and the music both come from the current level's pack.
        myGame.colorTheme.transitionThemeTo(levelController.getLevelInfo().getPackInfo().getColorTheme(), false);
    }
    private void refreshMusic(){
        myGame.musicSoundManager.transitionToMusic(levelController.getLevelInfo().getPackInfo().getMusicTitle());
    }

    /**
     * Builds the one-row bottom menu (three buttons, the collapse arrow group, three buttons) and
     * a separate expand arrow, then wires up all their clicks.
     */
    private void initBottomUi(){
        bottomUiGroup.clearActions();
        bottomUiGroup.clearChildren();

        bottomMenuArrowUp = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UP_ARROW))));
        bottomMenuArrowDown = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.DOWN_ARROW))));

        homeButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.HOME_IMAGE))));
        settingsButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SETTINGS_IMAGE))));
        storeButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STORE_IMAGE))));
        levelsButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVELS_IMAGE))));
        undoButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNDO_IMAGE))));
        restartButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.RESTART_IMAGE))));

        // A one-pixel region stretched to fill the arrow group and tinted black at 20% alpha. This
        // darkens the strip behind the down arrow on top of the table's own tint.
        Image bottomMenuBackground = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)), Scaling.stretch);
        bottomMenuBackground.setColor(Color.BLACK);
        bottomMenuBackground.getColor().a = 0.2f;

        Group bottomMenuArrowGroup = new Group();
        bottomMenuArrowGroup.addActor(bottomMenuBackground);
        bottomMenuArrowGroup.addActor(bottomMenuArrowDown);

        // All sizes derive from the restart icon. For example, a 100 x 100 icon gives 160 x 120
        // cells and a 272-wide arrow group. buttonPadding adds the bottom safe inset so the icons
        // sit above it.
        float imagePadding = 60f;
        float buttonSize = restartButton.getWidth() + 60;
        float buttonFillItemSize = restartButton.getHeight() + 20;
        float buttonPadding = 60 + myGame.applicationServices.getSafeInsetBottom();
        float arrowGroupWidth = buttonSize * 1.7f;
        float tablePadding = 0f;

        bottomMenuTable.background(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)).tint(ColorUtils.OPACITY_20));

        bottomMenuTable.pad(0f, 45f, 0f, 45f);

        // The arrow group cell gets zero vertical padding, so with fill() its background spans the
        // whole table height, unlike the button cells.
        bottomMenuTable.add(homeButton).size(buttonSize, buttonFillItemSize).pad(imagePadding, 45f, buttonPadding, 45f).fill();
        bottomMenuTable.add(settingsButton).size(buttonSize, buttonFillItemSize).pad(imagePadding, 45f, buttonPadding, 45f).fill();
        bottomMenuTable.add(storeButton).size(buttonSize, buttonFillItemSize).pad(imagePadding, 45f, buttonPadding, 45f).fill();
        bottomMenuTable.add(bottomMenuArrowGroup).width(arrowGroupWidth).pad(tablePadding, 22.5f, tablePadding, 22.5f).fill();
        bottomMenuTable.add(levelsButton).size(buttonSize, buttonFillItemSize).pad(imagePadding, 45f, buttonPadding, 45f).fill();
        bottomMenuTable.add(undoButton).size(buttonSize, buttonFillItemSize).pad(imagePadding, 45f, buttonPadding, 45f).fill();
        bottomMenuTable.add(restartButton).size(buttonSize, buttonFillItemSize).pad(imagePadding, 45f, buttonPadding, 45f).fill();

        // The table is packed to measure its preferred height, then widened to the full bottom
        // group and placed at the origin as the open position.
        bottomMenuTable.pack();
        bottomMenuTable.setHeight(bottomMenuTable.getPrefHeight());
        bottomMenuTable.setWidth(bottomUiGroup.getWidth());
        bottomMenuTable.setPosition(0, 0);

        // The arrow group gets the table's height. The down arrow is centred at buttonPadding plus
        // half a button height, which is the same centre line as the padded buttons beside it.
        bottomMenuArrowGroup.setHeight(bottomMenuTable.getHeight());
        bottomMenuBackground.setFillParent(true);

        bottomMenuArrowDown.setSize(buttonSize, buttonFillItemSize);
        bottomMenuArrowDown.setPosition(bottomMenuArrowGroup.getWidth() / 2f, buttonPadding + buttonFillItemSize / 2f, Align.center);

        bottomMenuArrowUp.setSize(buttonSize, buttonFillItemSize);
        // The up arrow is placed in bottomUiGroup where the down arrow's centre is; the table is
        // at y = 0 here, so the two arrows swap in the same spot.
        bottomMenuArrowUp.setPosition(bottomUiGroup.getWidth() / 2f, bottomMenuTable.getY() + bottomMenuArrowDown.getY(Align.center), Align.center);

        // The up arrow is added before the table, so the open table draws over it.
        bottomUiGroup.addActor(bottomMenuArrowUp);
        bottomUiGroup.addActor(bottomMenuTable);

        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                transitionToHome();
            }
        });
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getSettingsWindow());
            }
        });
        storeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }
        });
        levelsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
                // The levels window opens directly on the current level's pack.
                myGame.windowsManager.getLevelsWindow().transitionToLevelsView(levelController.getLevelInfo().getPackInfo(), true);
            }
        });
        undoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                undoAction();
            }
        });
        restartButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                restartAction();
            }
        });

        // Collapsing saves the preference, slides the table to -prefHeight over 0.4 s and makes it
        // untouchable at once. The up arrow becomes touchable after 0.3 s and then fades in over
        // 0.4 s, overlapping the end of the slide.
        bottomMenuArrowDown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.preferences.setGameScreenBottomMenuShown(false);

                bottomMenuTable.clearActions();
                bottomMenuTable.addAction(Actions.moveTo(0, -bottomMenuTable.getPrefHeight(), 0.4f, Interpolation.pow3In));
                bottomMenuTable.setTouchable(Touchable.disabled);

                bottomMenuArrowUp.clearActions();
                bottomMenuArrowUp.addAction(Actions.sequence(
                        Actions.delay(0.3f),
                        Actions.touchable(Touchable.enabled),
                        Actions.fadeIn(0.4f, Interpolation.exp5Out)
                ));
            }
        });

        // Expanding reverses the collapse. The up arrow is made untouchable immediately, so a
        // second tap during its 0.3 s fade-out does nothing.
        bottomMenuArrowUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.preferences.setGameScreenBottomMenuShown(true);

                bottomMenuTable.clearActions();
                bottomMenuTable.addAction(Actions.moveTo(0, 0, 0.4f, Interpolation.exp5Out));
                bottomMenuTable.setTouchable(Touchable.enabled);

                bottomMenuArrowUp.clearActions();
                bottomMenuArrowUp.addAction(Actions.fadeOut(0.3f, Interpolation.exp5Out));
                bottomMenuArrowUp.setTouchable(Touchable.disabled);
            }
        });
    }

    /**
     * Goes through loadLevel, so inputs are re-enabled. In the shown code the callers reach it
     * only when the level is not the last: the arrow is untouchable there and the N key is
     * guarded.
     */
    private void nextLevelAction(){
        loadLevel(AppSpecificUtils.getNextLevel(levelController.getLevelInfo().getLevelFilename()));
    }
    private void previousLevelAction(){
        loadLevel(AppSpecificUtils.getPreviousLevel(levelController.getLevelInfo().getLevelFilename()));
    }
    /**
     * Reloads the current file directly on the controller, without loadLevel's enableInputs and
     * re-parenting.
     */
    private void restartAction(){
        levelController.loadLevel(levelController.getLevelInfo().getLevelFilename());
    }

    /**
     * Undoing also fades the hand away and clears pointToUndo, which ends the pointing tutorial.
     */
    private void undoAction(){
        levelController.undoMove();
        hideTutorialHand();
    }
    /**
     * With unlimited hints, a hint is shown and nothing is counted. Otherwise a hint is spent only
     * when displayHint returns true. For example, with 1 hint left a successful hint leaves 0 and
     * schedules the add-more-hints window 0.5 s later; with 0 hints the window opens at once.
     */
    private void hintAction(){
        if (myGame.preferences.isUnlimitedHintsActivated()) {
            levelController.displayHint();
            return;
        }

        if (myGame.preferences.getNumberOfHints() > 0){
            if (levelController.displayHint()) {
                myGame.preferences.setNumberOfHints(myGame.preferences.getNumberOfHints() - 1);
                refreshTopUi();

                if (myGame.preferences.getNumberOfHints() == 0){
                    // The delayed window is scheduled on taskSchedulerUi, so transitionToHome or
                    // resetToDefault within that half second cancels it.
                    taskSchedulerUi.addAction(Actions.delay(0.5f,
                            Actions.run(() -> myGame.windowsManager.displayWindow(myGame.windowsManager.getAddMoreHintsWindow()))
                    ));
                }
            }
        }else{
            myGame.windowsManager.displayWindow(myGame.windowsManager.getAddMoreHintsWindow());
        }
    }

    /**
     * Creates the tutorial text and hand once and adds them to centerUiGroup. Both are untouchable
     * so they never absorb touches meant for the board.
     */
    private void initializeTutorial(){
        tutorialLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        tutorialLabel.setTouchable(Touchable.disabled);
        tutorialLabel.setAlignment(Align.top);
        tutorialLabel.setWrap(true);

        tutorialGestureImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.TUTORIAL_HAND)), Scaling.fit);
        tutorialGestureImage.setTouchable(Touchable.disabled);
        tutorialGestureImage.setOrigin(Align.center);
        tutorialGestureImage.setAlign(Align.center);

        centerUiGroup.addActor(tutorialLabel);
        centerUiGroup.addActor(tutorialGestureImage); //Tutorial gesture in front of tutorial label.

        resetTutorial();
    }
    /**
     * Hides both instantly and sets their alpha to 0. Later fade-ins scale their length by 1 -
     * alpha, so this makes them run the full 0.8 s.
     */
    private void resetTutorial(){
        tutorialLabel.setVisible(false);
        tutorialGestureImage.setVisible(false);

        tutorialLabel.getColor().a = 0f;
        tutorialGestureImage.getColor().a = 0f;

        pointToUndo = false;
    }

    /**
     * Ignores the current state and any change after transitionToHome has started. Otherwise it
     * records the state, fades out both the label and the hand, and then sets new text.
     * TUTORIAL_INACTIVE matches no case, so it only hides. Only TUTORIAL_1 adds the swipe hand.
     */
    private void setTutorialState(TutorialState newTutorialState){
        if (currentTutorialState != newTutorialState && !transitionToHomeInitiated) {
            currentTutorialState = newTutorialState;
        } else {
            return;
        }

        hideTutorialLabel();
        hideTutorialHand();

        switch (currentTutorialState){
            case TUTORIAL_1:
                currentTutorialBundle = MyBundle.TUTORIAL_1;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
                showTutorialSwipe(newTutorialState);
                break;
            case TUTORIAL_3:
                currentTutorialBundle = MyBundle.TUTORIAL_3;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
                break;
            case TUTORIAL_4:
                currentTutorialBundle = MyBundle.TUTORIAL_4;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
                break;
            case TUTORIAL_5:
                currentTutorialBundle = MyBundle.TUTORIAL_5;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
                break;
            case TUTORIAL_6:
                currentTutorialBundle = MyBundle.TUTORIAL_6;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
                break;
        }
    }

    /**
     * Fade length is proportional to the current alpha: alpha 1 gives 0.8 s, alpha 0.5 gives 0.4
     * s, and alpha 0 just hides at once.
     */
    private void hideTutorialLabel(){
        tutorialLabel.clearActions();
        tutorialLabel.addAction(Actions.sequence(
                Actions.fadeOut(tutorialLabel.getColor().a * 0.8f, Interpolation.fade),
                Actions.visible(false)
        ));
    }

    /**
     * Also drops the pointing target and pointToUndo, so a later showTutorialPoint call with the
     * same button starts the animation again.
     */
    private void hideTutorialHand(){
        tutorialGestureImage.clearActions();
        pointToUndo = false;
        tutorialPointingAt = null;
        tutorialGestureImage.addAction(Actions.sequence(
                Actions.fadeOut(tutorialGestureImage.getColor().a * 0.8f, Interpolation.fade),
                Actions.visible(false)
        ));
    }

    private void showTutorialLabel(){
        tutorialLabel.clearActions();
        // The label is 85% of the center width, with its top edge centred at 95% of the center
        // height. Wrapping is enabled, so long text flows downward.
        tutorialLabel.setWidth(centerUiGroup.getWidth() * 0.85f);
        tutorialLabel.setPosition(centerUiGroup.getWidth() / 2f, centerUiGroup.getHeight() * 0.95f, Align.top);
        tutorialLabel.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn((1f - tutorialLabel.getColor().a) * 0.8f, Interpolation.fade)
        ));
    }

    /**
     * Animates the hand from the top solution entry's node to its top blank cell. The hand is
     * re-added to centerUiGroup because showTutorialPoint may have moved it into a menu group.
     */
    private void showTutorialSwipe(TutorialState newTutorialState){
        tutorialGestureImage.clearActions();
        centerUiGroup.addActor(tutorialGestureImage);

        switch(newTutorialState){
            case TUTORIAL_1:
                Actor nodeCell = levelController.getSolutions().peek().getNode();
                Actor blankCellSwipe = levelController.getSolutions().peek().getBlankCells().peek();

                tutorialGestureImage.setRotation(30f);
                // Cell positions are local to the controller, so the controller's position is
                // added to convert them into centerUiGroup coordinates. One cell width is added on
                // x so the rotated hand sits to the right of the cell's left edge.
                float posNodeX = levelController.getX() + nodeCell.getWidth();
                float posNodeY = levelController.getY();
                tutorialGestureImage.setPosition(nodeCell.getX() + posNodeX, nodeCell.getY() + posNodeY, Align.topLeft);
                // After a 0.3 s delay and a fade-in, each loop takes 2.4 s: move 0.8 s, wait 0.5
                // s, fade out 0.3 s, jump back, wait 0.5 s, fade in 0.3 s.
                tutorialGestureImage.addAction(Actions.sequence(
                        Actions.visible(true),
                        Actions.delay(0.3f),
                        Actions.fadeIn((1f - tutorialGestureImage.getColor().a) * 0.8f, Interpolation.fade),
                        Actions.forever(Actions.sequence(
                                Actions.moveToAligned(blankCellSwipe.getX() + posNodeX, blankCellSwipe.getY() + posNodeY, Align.topLeft, 0.8f, Interpolation.pow3Out),
                                Actions.delay(0.5f),
                                Actions.fadeOut(0.3f, Interpolation.fade),
                                Actions.moveToAligned(nodeCell.getX() + posNodeX, nodeCell.getY() + posNodeY, Align.topLeft),
                                Actions.delay(0.5f),
                                Actions.fadeIn(0.3f, Interpolation.fade)
                        ))
                ));
                break;
        }
    }

    /**
     * Render calls this every frame while pointToUndo is set; the target check turns repeats into
     * no-ops. The hand is moved into the button's parent so its coordinates match the button's.
     */
    private void showTutorialPoint(Actor buttonToPointTo, SquareDirection pointDirection){
        if (buttonToPointTo != tutorialPointingAt){
            tutorialPointingAt = buttonToPointTo;
        }else{
            return;
        }

        tutorialGestureImage.clearActions();
        buttonToPointTo.getParent().addActor(tutorialGestureImage);

        // Only TOP sets a rotation (180°); any other direction keeps whatever rotation the hand
        // already had.
        switch (pointDirection) {
            case TOP:
                tutorialGestureImage.setRotation(180f);
                break;
        }
        // The hand's bottom edge bobs between 40 and 140 units above the button's top, shifted 30
        // units left. Each leg takes 0.8 s.
        float distanceFromPointerLeft = -30, distanceFromPointerBottom = 40;
        tutorialGestureImage.setPosition(buttonToPointTo.getX(Align.top) + distanceFromPointerLeft,
                buttonToPointTo.getY(Align.top) + distanceFromPointerBottom + 100, Align.bottom);

        tutorialGestureImage.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn((1f - tutorialGestureImage.getColor().a) * 0.8f, Interpolation.fade),
                Actions.forever(Actions.sequence(
                        Actions.moveToAligned(buttonToPointTo.getX(Align.top) + distanceFromPointerLeft, buttonToPointTo.getY(Align.top) + distanceFromPointerBottom, Align.bottom, 0.8f, Interpolation.pow3Out),
                        Actions.moveToAligned(buttonToPointTo.getX(Align.top) + distanceFromPointerLeft, buttonToPointTo.getY(Align.top) + distanceFromPointerBottom + 100, Align.bottom, 0.8f, Interpolation.pow3Out)
                ))
        ));
    }

    /**
     * Returns true only when an interstitial was actually shown. This needs a non-desktop
     * platform, no no-ads purchase, interstitials enabled, more total completions than the
     * configured minimum (strictly: a minimum of 3 needs 4), the ad timer being due, and the ad
     * service accepting the request.
     */
    private boolean tryToShowAds() {
        boolean interstitialAdShown = false;
        if (Gdx.app.getType() != Application.ApplicationType.Desktop &&
                !myGame.preferences.isNoAdsActivated() &&
                myGame.isInterstitialEnabled() &&
                GlobalConstants.getInstance().interstitialAdConfig.getMinLevelCompleteCountBeforeShowingAds() <
                        AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap())) {
            if (myGame.getAdTimer().isTimeToShowInterstitialAd() &&
                    myGame.googleAdsServices.tryToShowInterstitialAd
                            (GlobalConstants.getInstance().interstitialAdConfig.isTwoInterstitialInARow() &&
                                    myGame.atLeastOneLevelCompletedDuringSession)) {
                myGame.getAdTimer().reset();
                interstitialAdShown = true;

                // After a shown interstitial, the remove-ads window appears once the completion
                // threshold is reached. The saved flag keeps it to one showing.
                if (!myGame.preferences.isRemoveAdsPopUpShownOnce() && AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >=
                        GlobalConstants.getInstance().removeAdsWindowConfig.getLevelCompleteThreshold()) {
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getRemoveAdsWindow());
                    myGame.preferences.setRemoveAdsPopUpShownOnce(true);
                }
            }
        }

        // This is a separate path for banner-only setups with interstitials disabled. It offers
        // the same one-time remove-ads window and never changes the return value.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop &&
                !myGame.isInterstitialEnabled() && myGame.isBannerAdsEnabled() &&
                !myGame.preferences.isNoAdsActivated() &&
                !myGame.preferences.isRemoveAdsPopUpShownOnce() &&
                AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >=
                        GlobalConstants.getInstance().removeAdsWindowConfig.getLevelCompleteThreshold()) {
            myGame.windowsManager.displayWindow(myGame.windowsManager.getRemoveAdsWindow());
            myGame.preferences.setRemoveAdsPopUpShownOnce(true);
        }

        return interstitialAdShown;
    }

    /**
     * Only runs off desktop. If the rating flow is enabled and has never been displayed, it may
     * show the flow window and set the count to 1. In every other case it uses the legacy path,
     * which tries the platform review request and falls back to the legacy window.
     */
    private void tryToShowRateMeFlow() {
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            if (GlobalConstants.getInstance().rateMeWindowConfig.isRateMeFlowEnabled() &&
                    myGame.preferences.getRateMeWindowDisplayedCount() == 0) {
                // Needs a completion this session, a flow status of NONE, the window not yet shown
                // this session, and either total completions at least levelThresholds[0] or play
                // time at least the configured threshold.
                if (myGame.atLeastOneLevelCompletedDuringSession &&
                        myGame.preferences.getRateMeFlowStatus() == RateMeFlowWindow.RateMeFlowStatus.NONE &&
                        !myGame.windowsManager.getRateMeFlowWindow().wasShownDuringSession() &&
                        (AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >=
                                GlobalConstants.getInstance().rateMeWindowConfig.getLevelThresholds()[myGame.preferences.getRateMeWindowDisplayedCount()] ||
                                myGame.preferences.getPlayTime() >= GlobalConstants.getInstance().rateMeWindowConfig.getPlayTimeThreshold())) {
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getRateMeFlowWindow());
                    myGame.preferences.setRateMeWindowDisplayedCount(myGame.preferences.getRateMeWindowDisplayedCount() + 1);
                }
            } else if ((myGame.preferences.getLegacyRateMeStatus() == LegacyRateMeStatus.NONE ||
                    myGame.preferences.getLegacyRateMeStatus() == LegacyRateMeStatus.LATER) &&
                    !myGame.windowsManager.getLegacyRateMeWindow().wasShownDuringSession() &&
                    !myGame.windowsManager.getRateMeFlowWindow().wasShownDuringSession() &&
                    myGame.atLeastOneLevelCompletedDuringSession &&
                    myGame.preferences.getRateMeWindowDisplayedCount() <
                            GlobalConstants.getInstance().rateMeWindowConfig.getLevelThresholds().length &&
                    AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >=
                            GlobalConstants.getInstance().rateMeWindowConfig.getLevelThresholds()[myGame.preferences.getRateMeWindowDisplayedCount()]) {
                if (!myGame.platformServices.tryToRequestReview()) {
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getLegacyRateMeWindow());
                }
                // The count rises whether the native review or the fallback window handled the
                // request, so each threshold is used at most once.
                myGame.preferences.setRateMeWindowDisplayedCount(myGame.preferences.getRateMeWindowDisplayedCount() + 1);
            }
        }
    }

    /**
     * Handles a solved level: it stops input and timing, saves the solved state and best time,
     * reports the completion, plays the light show and sound, then schedules the pop-out and the
     * next step.
     */
    public void executeLevelCompleteSequence(){
        myGame.getAdTimer().decrementLevelCounter();
        myGame.atLeastOneLevelCompletedDuringSession = true;
        myGame.gameScreen.disableInputs();

        // cancel() ends the hint button's current press, so a touch that started before completion
        // does not fire a hint afterwards.
        hintButton.getClickListener().cancel();
        // The stopwatch is paused before its time is read below, so the saved and logged times are
        // the completion time.
        stopwatch.pause();

        // Saves the next level (or this one if it is the last) as the level to resume from.
        updateLastPlayedLevel();

        // If complete level, update player level status map based on new completion status.
        PlayerLevelState currentPlayerLevelState = myGame.preferences.getPlayerLevelStatesMap().get(levelController.getLevelInfo().getId());
        // A best time of 0 counts as no record. For example, a best of 0 saves the current time,
        // and a best of 42.0 with a current 37.5 saves 37.5.
        PlayerLevelState newPlayerLevelState = new PlayerLevelState.Builder(currentPlayerLevelState)
                .personalBestTimeToComplete(currentPlayerLevelState.getBestTime() == 0f ? stopwatch.getTime() :
                        Math.min(currentPlayerLevelState.getBestTime(), stopwatch.getTime()))
                .locked(false)
                .state(PlayerLevelState.State.SOLVED).build();     //Update or create new level state.

        myGame.preferences.getPlayerLevelStatesMap().put(levelController.getLevelInfo().getId(), newPlayerLevelState);  //Save state for this level.
        // The in-memory map is updated first and then persisted.
        myGame.preferences.savePlayerLevelStateMap(true, true);
        myGame.updateAchievement(levelController.getLevelInfo().getPackInfo());

        myGame.firebaseServices.logLevelComplete(levelController.getLevelInfo().getLevelFilename(), stopwatch.getTime());

        // Execute light show.
        levelCompleteLightController.executeLevelCompleteAnimation();
        hideTutorialHand();
        hideTutorialLabel();

        // Pitch is 1 plus a random value between blankCells / 20 and 0.6, taken from the last move
        // in the history. For example, 4 blank cells give 1.2 to 1.6.
        myGame.assets.playSound(Assets.SOUND_LEVEL_COMPLETE,
                (MathUtils.random(levelController.getMovesHistory().peek().getBlankCells().size / 20f, 0.6f) + 1f));

        // Pop out the completed level, then decide what comes next.
        taskLevelComplete.clearActions();
        // Timeline: wait 1.8 s for the light show, pop the level out, wait the pop time plus 0.3
        // s, then choose what comes next. On the last level, which is not the final completion,
        // the same level is reloaded and the packs view opens.
        taskLevelComplete.addAction(Actions.sequence(
                Actions.delay(1.8f),
                Actions.run(() -> levelController.popOutLevel()),
                Actions.delay(LevelController.LEVEL_POP_IN_OUT_TIME + 0.3f),
                Actions.run(()-> {
                    boolean isGameCompleteMessageShown = myGame.preferences.isGameCompleteMessageShown();

                    // Once every level is completed, and if the message has not been shown, the game
                    // goes home, where the splash screen shows the game-complete message.
                    if (AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) == GlobalConstants.getInstance().TOTAL_LEVEL_COUNT &&
                            !isGameCompleteMessageShown) {
                        transitionToHome();   //Ensures user will see game complete message.
                    }else if (AppSpecificUtils.isLastLevel(levelController.getLevelInfo())) {
                        loadLevel(levelController.getLevelInfo().getLevelFilename());
                        myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
                        myGame.windowsManager.getLevelsWindow().transitionToPacksView(true);
                    }else{
                        loadLevel(AppSpecificUtils.getNextLevel(levelController.getLevelInfo().getLevelFilename()));
                    }
                })
        ));
    }

    /**
     * On the last level it stores the current file, because there is no next file to store.
     */
    private void updateLastPlayedLevel() {
        if (!AppSpecificUtils.isLastLevel(levelController.getLevelInfo())) {
            myGame.preferences.setLastPlayedLevel(AppSpecificUtils.getNextLevel(levelController.getLevelInfo().getLevelFilename()));
        }else{
            myGame.preferences.setLastPlayedLevel(levelController.getLevelInfo().getLevelFilename());
        }
    }

    /**
     * Starts leaving for home. It closes windows, fades both UI groups over 0.5 s into
     * invisibility, hides the tutorial and pops the level out fast. After the fast pop time times
     * 1.1 plus 0.3 s it flags readiness, and render performs the actual switch.
     */
    public void transitionToHome(){
        Gdx.app.log(TAG, "TRANSITION TO HOME.");

        uiGroup.setTouchable(Touchable.enabled);

        taskSchedulerUi.clearActions();
        // Inputs are disabled and all windows closed here, and render needs zero open windows
        // before switching.
        disableInputs();
        myGame.windowsManager.closeAllWindows();
        topUiGroup.addAction(Actions.sequence(
                Actions.fadeOut(0.5f, Interpolation.fade),
                Actions.visible(false)
        ));
        bottomUiGroup.addAction(Actions.sequence(
                Actions.fadeOut(0.5f, Interpolation.fade),
                Actions.visible(false)
        ));
        hideTutorialLabel();
        hideTutorialHand();
        levelController.popOutLevelFast();

        // Set before the delayed action so that tutorial changes are refused for the whole exit.
        transitionToHomeInitiated = true;
        taskSchedulerUi.addAction(Actions.delay(LevelController.LEVEL_POP_IN_OUT_FAST_TIME * 1.1f + 0.3f,   //1.1f for slight delay before switching screen.
                Actions.run(() -> {
                    readyToSwitchToAnimatedSplashScreen = true;
                })
        ));
    }

    public LevelController getLevelController(){
        return levelController;
    }

    /**
     * With no window open, Back goes home. With windows open it closes the front one, except when
     * that is the pack-locked window, or a GDPR consent window whose saved status is not UNKNOWN;
     * those cases also go home.
     */
    @Override
    public void backAction() {
        if (myGame.windowsManager.getOpenWindows().size > 0) {
            if ((myGame.windowsManager.getWindowFront() instanceof LevelPackLockedWindow) ||
                    (myGame.windowsManager.getWindowFront() instanceof GDPRConsentWindow && !myGame.preferences.getGdprConsentStatus().equals(GDPRStatus.UNKNOWN.value))) {
                transitionToHome();
            } else {
                myGame.windowsManager.closeWindowFront();
            }
        } else {
            transitionToHome();
        }
    }

    /**
     * The manual task actors are ticked before the stage renders, so actions they schedule take
     * effect in the same frame.
     */
    @Override
    public void render(float delta) {
        taskLevelComplete.act(delta);
        taskSchedulerUi.act(delta);

        if (myGame.screenRenderer.isUnblurred()){
            stopwatch.update(delta);
        }

        super.render(delta);

        // Runs every frame while the flag is set. The target follows the menu state, so collapsing
        // or opening the menu moves the hand between the undo button and the up arrow.
        if (pointToUndo){
            if (myGame.preferences.isGameScreenBottomMenuShown()){
                showTutorialPoint(undoButton, SquareDirection.TOP);
            }else{
                showTutorialPoint(bottomMenuArrowUp, SquareDirection.TOP);
            }
        }
        if (animateOnShow){
            currentTransitionTime += delta;
            // The elapsed time is divided by 0.5 s and run through both curves. The clamp holds
            // both values at 1 once the time passes the end. For example, at 0.25 s the ratio 0.5
            // is fed into each curve.
            float interpolationMove = MathUtils.clamp(MOVE_INTERPOLATION.apply(currentTransitionTime / TRANSITION_TIME), 0f, 1f);
            float interpolationFade = MathUtils.clamp(FADE_INTERPOLATION.apply(currentTransitionTime / TRANSITION_TIME), 0f, 1f);

            // The top group moves down from the stage's top edge to its resting place, and the
            // bottom group moves up from one group height below 0 to 0.
            topUiGroup.setPosition(topUiGroup.getX(), mainStage.getHeight() - topUiGroup.getHeight() * interpolationMove);
            bottomUiGroup.setPosition(bottomUiGroup.getX(), -bottomUiGroup.getHeight() + interpolationMove * bottomUiGroup.getHeight());
            topUiGroup.getColor().a = interpolationFade;
            bottomUiGroup.getColor().a = interpolationFade;

            // Touch is enabled only after the slide completes, so buttons cannot be pressed
            // mid-animation.
            if (currentTransitionTime >= TRANSITION_TIME){
                animateOnShow = false;
                topUiGroup.setTouchable(Touchable.enabled);
                bottomUiGroup.setTouchable(Touchable.enabled);
            }
        }
        // The switch waits for the flag, no open windows, and both groups to have finished fading
        // to invisible. Both flags are cleared first so the switch happens once.
        if (readyToSwitchToAnimatedSplashScreen && myGame.windowsManager.getOpenWindows().size == 0 && !topUiGroup.isVisible() && !bottomUiGroup.isVisible()) {
            transitionToHomeInitiated = false;
            readyToSwitchToAnimatedSplashScreen = false;
            boolean isGameCompleteMessageShown = myGame.preferences.isGameCompleteMessageShown();
            // Completing every level triggers the game-complete message, as in
            // executeLevelCompleteSequence.
            boolean showGameComplete = AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) == GlobalConstants.getInstance().TOTAL_LEVEL_COUNT;

            // Passes true only when every level is complete and the game-complete message has not
            // been shown yet.
            myGame.transitionToSplashScreen(!isGameCompleteMessageShown && showGameComplete);
        }
    }

    /**
     * Desktop-only keyboard shortcuts, active while the screen is unblurred: R restarts, U undoes
     * and H uses a hint. N and P change level but are skipped at the last or first level, matching
     * the disabled arrows.
     */
    @Override
    public void checkInputs(){
        super.checkInputs();

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (myGame.screenRenderer.isUnblurred()) {
                if (Gdx.input.isKeyJustPressed(Input.Keys.R)){
                    restartAction();
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.U)){
                    undoAction();
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.H)){
                    hintAction();
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.N) && !AppSpecificUtils.isLastLevel(levelController.getLevelInfo())){
                    nextLevelAction();
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.P) && !AppSpecificUtils.isFirstLevel(levelController.getLevelInfo())){
                    previousLevelAction();
                }
            }
        }
    }

    /**
     * Reruns refreshTopUi, which rereads the hint preferences, so a change to hints or unlimited
     * hints shows in the count label.
     */
    public void refreshConfig() {
        refreshTopUi();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }
    @Override
    public void pause() {
        super.pause();
    }
    /**
     * Asks for consent pop-ups and then re-adds the level controller to centerUiGroup each time
     * the screen is shown.
     */
    @Override
    public void show() {
        super.show();

        myGame.tryToShowConsentPopUps();
        centerUiGroup.addActor(levelController);
    }

    @Override
    public void resume() {
        super.resume();
    }
    @Override
    public void hide() {
        super.hide();
    }
    @Override
    public void dispose() {
        super.dispose();
    }
}
