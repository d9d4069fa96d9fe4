/*
 * Shows a level picker with two pages: a scrollable column of pack buttons, and a grid of twenty
 * level buttons for the chosen pack. Both pages sit side by side inside a clipped group, and
 * switching pages slides them horizontally. The constructor builds both pages, gathers each
 * button's click listener in a map, records the level last played, and only then attaches the
 * listeners. reconstruct lays out the levels page first, because its preferred height sizes the
 * shared group, then the packs page, then the back button. A locked pack unlocks either after
 * enough rewarded ads, with the count kept in its saved pack state, or directly on click once no
 * more ads are needed.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.components.LevelInfo;
import com.miriro.orixohex.components.PackInfo;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.customButtons.LevelButton;
import com.miriro.orixohex.customButtons.MyTextButton;
import com.miriro.orixohex.customButtons.PackButton;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.services.GoogleAdsServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

/**
 * Window whose content is rebuilt by reconstruct. Pack and level state are re-read from
 * preferences on each refresh, so nothing here caches progress.
 */
public class LevelsWindow extends AbstractWindow {
    /**
     * Passed as the duration in seconds of each page slide, so a larger value makes the slide
     * slower.
     */
    private final float TRANSITION_SPEED = 0.5f;

    private ImageButton backButton;
    private Table packsLayout, packsTable;
    private ScrollPane packsScrollPane;
    private Array<PackButton> packButtons;
    private Table levelsLayout;
    private Label packLabel;
    private Array<LevelButton> levelButtons;
    private Table levelsTable;
    private Label solvedRatioLabel;
    private AbstractPopUpButton unlockAllPacksButton;
    /**
     * Pack whose levels the grid shows. It defaults to the first pack button, and level clicks
     * read it when building the level filename.
     */
    PackInfo selectedPackInfo;
    /**
     * Pack id and level number, both as strings, of the level in play. They decide which pack and
     * level button is highlighted, and null means nothing is highlighted.
     */
    private String currentLevelInPlayPackId;
    private String currentLevelInPlayLevelNumber;
    private Container tablesGroupContainer;
    private Group tablesGroup;
    /**
     * Index 0 is the packs page and index 1 is the levels page. The transitions place each page at
     * an x offset of a multiple of the group width based on this index.
     */
    private Array<Table> tables = new Array<>();
    private Label title;
    /**
     * Starts at 0, which is neither view constant, so the first transition to either page always
     * runs.
     */
    private int currentView;
    private final int PACK_VIEW = 1, LEVELS_VIEW = 2;
    /**
     * Listeners are collected here during init and attached in one pass by addClickListeners. The
     * back button's listener is added directly instead.
     */
    private final ArrayMap<Actor, ClickListener> clickListenerArrayMap = new ArrayMap<>();

    public LevelsWindow(MyGame game){
        super(game);

        initTitle();
        tablesGroup = new Group();
        tablesGroup.clear();
        // With transform off, children are drawn without the group's own matrix, so the group
        // cannot be scaled or rotated.
        tablesGroup.setTransform(false);

        tablesGroupContainer = new Container(tablesGroup);
        // Clipping hides whichever page has been slid outside the group's bounds.
        tablesGroupContainer.setClip(true);

        initPacks();
        initLevels();

        tables.add(packsLayout);
        tables.add(levelsLayout);

        // An empty last-played value falls back to the first level. The filename is then parsed
        // into a pack id and a level number.
        setSelectedLevel(game.preferences.getLastPlayedLevel().isEmpty() ? AppSpecificUtils.getFirstLevel() : game.preferences.getLastPlayedLevel());
        addClickListeners();

        //Set visible to false instantly.
        hide(true);
    }

    /**
     * Title text starts empty and is filled in by the transitions and refreshLocalization.
     */
    private void initTitle() {
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
    }

    /**
     * Builds one pack button per pack with a shared style, plus the scroll pane, the unlock-all
     * button and the packs page table.
     */
    private void initPacks() {
        packButtons = new Array<>();
        packsTable = new Table();

        PackButton.PackButtonStyle packButtonStyle = new PackButton.PackButtonStyle();
        packButtonStyle.backgroundStyleDeselected = AppSpecificUtils.getDefaultButtonStyle(buttonBackgroundPatch, null);
        // The selected background is the default background color raised by 0.15 on every channel,
        // alpha included.
        packButtonStyle.backgroundStyleSelected = AppSpecificUtils.getDefaultButtonStyle(buttonBackgroundPatch, new Color(ColorUtils.DEFAULT_BACKGROUND_COLOR).add(0.15f, 0.15f, 0.15f, 0.15f));
        packButtonStyle.labelStyle = AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont());
        packButtonStyle.lock = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LOCKED_IMAGE));
        packButtonStyle.unitPixel = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL));
        packButtonStyle.watchAds = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.WATCH_AD_IMAGE));
        packButtonStyle.unlock = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNLOCKED_IMAGE));
        packButtonStyle.patch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // Buttons follow the iteration order of packsInfo values. The first one becomes the
        // default selected pack, so an empty pack map would make packButtons.first() throw.
        for(PackInfo info: GlobalConstants.getInstance().packsInfo.values()){
            PackButton packButton = new PackButton(myGame, info, packButtonStyle);
            packButtons.add(packButton);
            clickListenerArrayMap.put(packButton, new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    //If pack is unlocked
                    if(packButton.isUnlocked()){
                        // transitionToLevelsView returns without doing anything if this same pack
                        // is already shown.
                        transitionToLevelsView(packButton.getPackInfo(), false);
                    }
                    //If pack is locked
                    else{
                        // Each earned reward adds one to the watched count. For example, with 3
                        // required ads and 2 watched, a reward makes it 3, which equals the
                        // requirement, so the state becomes READY_TO_UNLOCK. The check uses ==, so
                        // it fires only on the exact count.
                        if(packButton.getPackState().getState() == PackState.State.NEED_MORE_ADS){
                            myGame.googleAdsServices.tryToShowRewardedVideoAd(GoogleAdsServices.RewardType.LEVEL_PACK, new RewardedAdEventListener(){
                                @Override
                                public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {
                                    super.onUserDidEarnReward(rewardType);
                                    packButton.getPackState().setWatchedAdsCount(packButton.getPackState().getWatchedAdsCount() + 1);
                                    if(packButton.getPackState().getWatchedAdsCount() == packButton.getPackInfo().getRequiredAdsToUnlock()){
                                        packButton.getPackState().setState(PackState.State.READY_TO_UNLOCK);
                                        // Rebuilding re-runs layoutPacksContent, which checks
                                        // whether any pack still needs ads and so whether the
                                        // unlock-all button is shown.
                                        parentReconstruct();
                                    }
                                    packButton.refreshState();

                                    // Saved after every reward, so the partial ad count survives
                                    // even when the pack is not yet ready.
                                    myGame.preferences.saveLevelPacksStatesMap(true, true);
                                }

                                @Override
                                public void onTriedToShowAdButVideoIsLoading(){
                                    super.onTriedToShowAdButVideoIsLoading();
                                    // Shown when the rewarded video is not ready yet; no count is
                                    // added in this case.
                                    LevelsWindow.this.toast(LevelsWindow.this.myGame.localizationManager.getBundle().get(MyBundle.REWARD_AD_IS_LOADING.value));
                                }
                            });
                        }
                        else{
                            // Any locked state other than NEED_MORE_ADS, such as READY_TO_UNLOCK,
                            // unlocks straight away on click and is saved.
                            myGame.assets.playSound(Assets.SOUND_PACK_UNLOCK);
                            packButton.getPackState().setState(PackState.State.UNLOCKED);
                            packButton.unlockAnimation();
                            packButton.refreshState();
                            myGame.preferences.saveLevelPacksStatesMap(true, true);

                            //If the game screen is the current screen, the player is coming from it.
                            if(myGame.getScreen().equals(myGame.gameScreen) && (packButton.getPackInfo().equals(myGame.gameScreen.getLevelController().getLevelInfo().getPackInfo()))){
                                //Close locked window and remove touch block
                                myGame.windowsManager.closeWindow(myGame.windowsManager.getLevelPackLockedWindow());
                                myGame.gameScreen.getLevelController().setTouchable(Touchable.enabled);
                            }
                        }
                    }
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Desktop mouse-move enter events carry pointer -1, so the hover sound plays
                    // for mouse hovering but not for touches or presses.
                    if(Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                        LevelsWindow.this.myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            });
        }
        selectedPackInfo = packButtons.first().getPackInfo();

        packsScrollPane = new ScrollPane(packsTable, AppSpecificUtils.getDefaultScrollPaneStyle(new TextureRegionDrawable(new TextureRegion(myGame.assets.scrollBarKnob))));
        // Overscroll of 50 units, with minimum and maximum return speeds of 50 and 200.
        packsScrollPane.setupOverscroll(50f, 50f, 200f);
        packsScrollPane.setFlingTime(0.7f);
        packsScrollPane.setFadeScrollBars(true);
        packsScrollPane.setSmoothScrolling(true);
        // Only vertical scrolling is allowed, and it is forced on even when the packs fit, so the
        // pane always responds to drags.
        packsScrollPane.setScrollingDisabled(true, false);
        packsScrollPane.setForceScroll(false, true);

        TextureRegionDrawable unlockedImageDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNLOCKED_IMAGE));
        // Button text starts empty and is set by refreshLocalization.
        unlockAllPacksButton = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), unlockedImageDrawable, new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH)));
        clickListenerArrayMap.put(unlockAllPacksButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Opens the store window, which offers unlocking every pack.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    LevelsWindow.this.myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        packsLayout = new Table();
        packsLayout.setTransform(false);
        packsLayout.setOrigin(Align.center);
        packsLayout.align(Align.center);
    }

    /**
     * Builds the back button, the twenty level buttons, the pack label and the solved-ratio label
     * that make up the levels page.
     */
    private void initLevels() {
        backButton = new ImageButton(AppSpecificUtils.getDefaultImageButtonStyle(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEFT_ARROW)),
                ColorUtils.OPACITY_50));
        backButton.setSize(200f, 200f);
        backButton.align(Align.center);
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Slides back to the packs page with animation.
                transitionToPacksView(false);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    LevelsWindow.this.myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        levelButtons = new Array<>();
        levelsTable = new Table();

        // Each pack has exactly 20 levels, numbered "1" to "20". This count matches the " / 20"
        // ratio text and the 4-column grid, which gives 5 rows.
        for (int i = 1; i <= 20; i++) {
            String levelNumber = String.valueOf(i);
            LevelButton levelButton = new LevelButton(myGame,
                    levelNumber,
                    myGame.localizationManager.getSmallFont(),
                    new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_HEXAGON)),
                    new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_HEXAGON_SELECTED)));

            levelButtons.add(levelButton);
            clickListenerArrayMap.put(levelButton, new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                    // The window closes first. The load runs later as an action on the button,
                    // after about 0.24 seconds.
                    myGame.windowsManager.closeWindow(myGame.windowsManager.getLevelsWindow());
                    levelButton.addAction(Actions.delay(0.24000001f,
                            Actions.run(() -> {
                        // selectedPackInfo is read when the delayed action runs, not at click
                        // time.
                        String finalName = AppSpecificUtils.getLevelFilename(selectedPackInfo.getId(), levelButton.getLevelNumberString());
                        if(myGame.getScreen().equals(myGame.gameScreen)) {
                            // On the game screen, clicking the level already loaded only closes
                            // the window and does not reload it.
                            if(!(myGame.gameScreen.getLevelController().getLevelInfo().getLevelFilename().equals(finalName))){
                                myGame.gameScreen.loadLevel(finalName);
                            }
                        }
                        else{
                            // From any other screen, the filename is handed to the splash screen's
                            // exit sequence.
                            myGame.animatedSplashScreen.exitSequence(finalName);
                        }
                    })));
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if(Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                        LevelsWindow.this.myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            });
        }

        packLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        packLabel.setTouchable(Touchable.disabled);
        packLabel.setAlignment(Align.center);

        solvedRatioLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        solvedRatioLabel.setTouchable(Touchable.disabled);
        solvedRatioLabel.setAlignment(Align.center);

        levelsLayout = new Table();
        levelsLayout.setTransform(false);
        levelsLayout.setOrigin(Align.center);
        levelsLayout.align(Align.center);
    }

    /**
     * Attaches every collected listener to its actor.
     */
    private void addClickListeners(){
        for(ObjectMap.Entry<Actor, ClickListener> entry: clickListenerArrayMap.entries()){
            entry.key.addListener(entry.value);
        }
    }

    /**
     * Transition to Packs view
     */
    public void transitionToPacksView(boolean instant){
        // instant forces a re-placement even when the packs page is already current, which allows
        // immediate positioning without animation.
        if(instant || (currentView != PACK_VIEW)) {
            currentView = PACK_VIEW;

            //Clear actions
            for (Table table : tables) {
                // Pending slides and fades are dropped so that a half-finished transition cannot
                // keep running against the new one.
                table.clearActions();
            }
            backButton.clearActions();
            title.clearActions();

            refreshPackButtonsStates();

            if(instant){
                //Set all tables positions
                for (int i = 0; i < tables.size; i++) {
                    // Packs page is centered at x = w/2 and the levels page at w/2 + w, just right
                    // of the clip. With a width of 1000, the centers are 500 and 1500.
                    tables.get(i).setPosition(tablesGroup.getWidth() / 2f + tablesGroup.getWidth() * i , tablesGroup.getHeight() * 0.5f, Align.center);
                }
                backButton.setVisible(false);
                backButton.getColor().a = 0f;
                title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_PACK_TITLE.value));
            }
            else{
                //Move all tables from levels positions to packs positions
                for (int i = 0; i < tables.size; i++) {
                    // Touch is disabled for the whole slide and re-enabled at its end, so buttons
                    // cannot be clicked while they move.
                    tables.get(i).addAction(Actions.sequence(
                            Actions.touchable(Touchable.disabled),
                            Actions.moveToAligned(tablesGroup.getWidth() / 2f + tablesGroup.getWidth() * i , tablesGroup.getHeight() * 0.5f, Align.center, TRANSITION_SPEED, Interpolation.pow3Out),
                            Actions.touchable(Touchable.enabled)));
                }
                // After fading out, the back button is made invisible so it cannot be clicked
                // while hidden.
                backButton.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.fade), Actions.visible(false)));
                // The text is swapped while the title is fully transparent, between a 0.3 second
                // fade out and a 0.3 second fade in.
                title.addAction(Actions.sequence(
                        Actions.fadeOut(0.3f, Interpolation.fade),
                        Actions.run(() -> title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_PACK_TITLE.value))),
                        Actions.fadeIn(0.3f, Interpolation.fade)));
            }
        }
    }

    /**
     * Transition to levels view
     */
    public void transitionToLevelsView(PackInfo newSelectedPackInfo, boolean instant){
        // Runs when instant, when not on the levels page, or when a different pack object is
        // chosen. The pack check compares references, not ids.
        if(instant || (currentView != LEVELS_VIEW || this.selectedPackInfo != newSelectedPackInfo)){
            this.selectedPackInfo = newSelectedPackInfo;
            currentView = LEVELS_VIEW;

            //Clear actions
            for (Table table : tables) {
                table.clearActions();
            }
            backButton.clearActions();
            title.clearActions();

            refreshPackLabelAndLevelCompleteRatioText();
            refreshLevelButtonsStates();

            if(instant){
                //Set all tables positions
                for (int i = 0; i < tables.size; i++) {
                    // The (i - 1) offset shifts every page one width left. With a width of 1000,
                    // packs center at -500 (clipped) and levels at 500.
                    tables.get(i).setPosition(tablesGroup.getWidth() / 2f + tablesGroup.getWidth() * (i - 1), tablesGroup.getHeight() * 0.5f, Align.center);
                }
                backButton.setVisible(true);
                backButton.getColor().a = 1f;
                title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_LEVEL_TITLE.value));
            }
            else{
                //Move all tables from packs positions to levels positions
                for (int i = 0; i < tables.size; i++) {
                    tables.get(i).addAction(Actions.sequence(
                            Actions.touchable(Touchable.disabled),
                            Actions.moveToAligned(tablesGroup.getWidth() / 2f + tablesGroup.getWidth() * (i - 1), tablesGroup.getHeight() * 0.5f, Align.center, TRANSITION_SPEED, Interpolation.pow3Out),
                            Actions.touchable(Touchable.enabled)));
                }
                // fadeOut(0) sets alpha to 0 before the button becomes visible, so it fades in
                // from transparent instead of flashing.
                backButton.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.visible(true), Actions.fadeIn(0.3f, Interpolation.fade)));
                title.addAction(Actions.sequence(
                        Actions.fadeOut(0.3f, Interpolation.fade),
                        Actions.run(() -> title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_LEVEL_TITLE.value))),
                        Actions.fadeIn(0.3f, Interpolation.fade)));
            }
        }
    }

    public void setSelectedLevel(LevelInfo info){
        this.currentLevelInPlayPackId = info.getPackInfo().getId();
        // The level number is turned into a string so it matches the level buttons' number strings
        // in refreshLevelButtonsStates.
        this.currentLevelInPlayLevelNumber = String.valueOf(info.getLevelNumber());
    }

    public void setSelectedLevel(String levelFilename){
        // Pack and level are parsed from the filename and turned into strings for the same
        // equality checks.
        this.currentLevelInPlayPackId = String.valueOf(AppSpecificUtils.getPackFromLevelFileName(levelFilename));
        this.currentLevelInPlayLevelNumber = String.valueOf(AppSpecificUtils.getLevelFromLevelFileName(levelFilename));
    }


    @Override
    protected void onShow() {
        // Pack states can change while the window is hidden, through ads or the store, so they are
        // refreshed on every show.
        for(PackButton packButton: packButtons){
            packButton.refreshState();
        }
        // Scrollbars fade because fadeScrollBars is on.
        packsScrollPane.setScrollbarsVisible(true);
    }

    protected void refreshConfig() {
        for(PackButton packButton: packButtons){
            packButton.refreshConfig();
        }
    }

    @Override
    protected void refreshLocalization() {
        // The font is changed on the existing style, and setStyle is then called so the label
        // re-applies the style and lays out again.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        // Any view other than the packs page gets the level title.
        title.setText(currentView == PACK_VIEW ? myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_PACK_TITLE.value) : myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_LEVEL_TITLE.value));

        unlockAllPacksButton.getStyle().font = myGame.localizationManager.getSmallFont();
        unlockAllPacksButton.setStyle(unlockAllPacksButton.getStyle());
        unlockAllPacksButton.setText(myGame.localizationManager.getBundle().get(MyBundle.UNLOCK_ALL_BUTTON.value));

        for(PackButton packButton: packButtons){
            packButton.refreshLocalization();
        }
        for(LevelButton levelButton: levelButtons){
            levelButton.refreshLocalization();
        }

        packLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        packLabel.setStyle(packLabel.getStyle());

        solvedRatioLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        solvedRatioLabel.setStyle(solvedRatioLabel.getStyle());

        refreshPackLabelAndLevelCompleteRatioText();
    }

    private void refreshPackLabelAndLevelCompleteRatioText(){
        // The localized pattern receives the pack's roman-numeral number through String.format.
        packLabel.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LABEL.value), selectedPackInfo.getDisplayedNumberRoman()));
        // Completed count over the fixed 20, for example "7 / 20".
        solvedRatioLabel.setText(AppSpecificUtils.getPackLevelCompleteCount(selectedPackInfo, myGame.preferences.getPlayerLevelStatesMap()) + " / 20");
    }

    /**
     * Refresh player state and selection of all level buttons.
     */
    private void refreshLevelButtonsStates(){
        for(LevelButton levelButton: levelButtons){
            // Two lookups: the pack id gives a map from level number string to level id, and that
            // id gives the saved player state. A missing entry passes null to the button.
            PlayerLevelState playerLevelState = myGame.preferences.getPlayerLevelStatesMap().get(GlobalConstants.getInstance().filenameToLevelIdMapping.get(selectedPackInfo.getId()).get(levelButton.getLevelNumberString()));
            levelButton.setPlayerLevelState(playerLevelState);

            if(currentLevelInPlayLevelNumber != null){
                // A button is selected only when both pack and number match. With pack "2" level
                // "5" in play, button "5" is selected in pack 2 but not in pack 3.
                levelButton.setSelected(selectedPackInfo.getId().equals(currentLevelInPlayPackId) && levelButton.getLevelNumberString().equals(currentLevelInPlayLevelNumber));
            }
            else{
                levelButton.setSelected(false);
            }
        }
    }

    private void refreshPackButtonsStates(){
        for(PackButton packButton: packButtons){
            if(currentLevelInPlayPackId != null){
                // Highlights the pack that holds the level in play.
                packButton.setSelected(packButton.getPackInfo().getId().equals(currentLevelInPlayPackId));
            }
            else{
                packButton.setSelected(false);
            }
        }
    }

    /**
     * Refresh colors of all buttons.
     */
    @Override
    protected void refreshColors() {
        // The unlock-all button uses the theme's call-to-action color, and every other button
        // refreshes its own color.
        unlockAllPacksButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        for(PackButton packButton: packButtons){
            packButton.refreshColor();
        }
        for(LevelButton levelButton: levelButtons){
            levelButton.refreshColor();
        }
    }

    @Override
    protected void reconstruct(){
        // clearChildren removes every cell and actor, including the close and back buttons, which
        // is why both are added again at the end.
        this.clearChildren();
        // Content must be laid out first, because the container's size comes from layoutContent.
        layoutContent();

        this.add (title).expandX().prefWidth(this.getWidth() * 0.8f).pad(0f, 0f, 150f, 0f);
        this.row();
        this.add(tablesGroupContainer).pad(0f, 0f, 50f, 0f);
        this.row();

        // Packing and positioning must come before addBackButton, which reads the container's y
        // after layout.
        this.pack();
        this.refreshPosition();

        addCloseButton();
        addBackButton();
    }

    private void addBackButton(){
        // Placed 35 units from the left, level with the page center. It is added as a loose actor
        // rather than a cell, so it overlaps the page.
        backButton.setPosition(35f, tablesGroupContainer.getY() + tablesGroup.getY(Align.center), Align.left);
        addActor(backButton);
    }

    private void layoutContent(){
        layoutLevelsContent();

        // Height is the larger of the levels page's preferred height and min(0.8 × world height,
        // 0.7 × viewport height). Example: with a world height of 1920 (1536) and a viewport of
        // 2000 (1400), the cap is 1400, and a levels height of 1300 gives 1400.
        tablesGroup.setSize(this.getWidth(), Math.max(levelsLayout.getPrefHeight(), Math.min(MyGame.WORLD_HEIGHT * 0.8f, myGame.viewportUi.getWorldHeight() * 0.7f)));
        tablesGroupContainer.setSize(tablesGroup.getWidth(), tablesGroup.getHeight());
        tablesGroupContainer.setVisible(true);

        // The packs page comes after the group is sized, because its scroll height is taken from
        // the group height.
        layoutPacksContent();
    }

    private void layoutPacksContent(){
        packsTable.clearChildren();

        for(PackButton packButton : packButtons){
            // Every pack cell uses the first button's size, so all rows are the same size.
            packsTable.add(packButton).size(packButtons.first().getWidth(), packButtons.first().getHeight()).padBottom(40f).padTop(40f);
            packsTable.row();
        }

        // The scroll offset is saved before repacking and restored at the end, so a rebuild keeps
        // the list where the player left it.
        float scrollY = packsScrollPane.getScrollY();
        packsTable.pack();

        packsScrollPane.pack();
        packsScrollPane.layout();
        // Pads the table on the left by half the difference between the pane's and the table's
        // preferred widths.
        packsTable.padLeft((packsScrollPane.getPrefWidth() - packsTable.getPrefWidth()) / 2f);

        // The flag stays true until a NEED_MORE_ADS state is found and then stays false.
        // READY_TO_UNLOCK counts as unlocked here, and an empty map leaves the flag true.
        boolean areAllPacksUnlocked = true;
        for(ObjectMap.Entry<String, PackState> entry : myGame.preferences.getLevelPacksStateMap().entries()){
            if(areAllPacksUnlocked && (entry.value.getState() != PackState.State.NEED_MORE_ADS)){
                continue;
            }
            areAllPacksUnlocked = false;
        }

        boolean shouldHideUnlockAllButton = areAllPacksUnlocked || myGame.preferences.isAllLevelPacksUnlockedActivated();
        // The 380 units reserved equal the unlock-all button's 150 top padding plus its 230
        // height.
        float packsScrollHeight = tablesGroup.getHeight() - (shouldHideUnlockAllButton ? 0f : 380f);

        packsLayout.clearChildren();
        packsLayout.add(packsScrollPane).height(packsScrollHeight);
        packsLayout.row();
        if(!shouldHideUnlockAllButton) {
            packsLayout.add(unlockAllPacksButton).padTop(150f).size(1200f, 230f);
        }
        packsLayout.pack();

        // Adding an actor that is already a child removes it from its parent first, so repeated
        // rebuilds do not duplicate the page.
        tablesGroup.addActor(packsLayout);
        packsScrollPane.setScrollY(scrollY);
    }

    private void layoutLevelsContent(){
        levelsTable.clearChildren();

        for(MyTextButton levelButton : levelButtons){
            levelsTable.add(levelButton).pad(30f);

            //If it's last column
            if(Integer.parseInt(levelButton.getText().toString()) % 4 == 0){
                levelsTable.row();
            }
        }
        levelsLayout.clearChildren();
        levelsLayout.add(packLabel).padBottom(40f);
        levelsLayout.row();
        levelsLayout.add(levelsTable);
        levelsLayout.row();
        levelsLayout.add(solvedRatioLabel).padTop(40f);
        levelsLayout.pack();
        // Adds the levels page to the shared group; the transitions set its position.
        tablesGroup.addActor(levelsLayout);
    }
}
