/*
 * Builds a settings window with a row of four tab icons above a clipped strip of four pages: audio
 * and account controls, language choice, social links and credits. Tab clicks, horizontal drags
 * and flings all end in onTabsChange, which slides a highlight under the checked tab and places
 * each page by its distance from the checked index. Each click listener is first stored in
 * clickListenerArrayMap and then attached in one pass, so a drag can cancel pending clicks and
 * refreshAllValues can call the audio listeners directly. reconstruct lays everything out for the
 * current width, onShow syncs the controls from preferences, and refreshLocalization and
 * refreshColors restyle text and backgrounds.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.customButtons.LanguageButton;
import com.miriro.orixohex.customButtons.MyImageTextButton;
import com.miriro.orixohex.customButtons.MyTextButton;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.library.slider.Slider;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.LocalizationManager;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

import java.util.Locale;

/**
 * Overrides the AbstractWindow hooks onShow, refreshLocalization, refreshColors and reconstruct.
 * myGame and buttonBackgroundPatch are used here without being declared, so they come from that
 * parent.
 */
public class SettingsWindow extends AbstractWindow {

    /**
     * Only the number of values is read here, through TABS_COUNT, to split the tab row into equal
     * widths. The real tab order is set separately by the order of buttons given to tabGroup and
     * the order of tables added to tabContentTables, and those two orders must agree.
     */
    public enum Tab {SETTINGS, LANGUAGES, SOCIAL, CREDITS}

    // CONSTANTS
    private final int TABS_COUNT = Tab.values().length;
    /**
     * Alpha that onTabsChange gives to every unchecked tab icon. The checked icon gets alpha 1, so
     * the current tab stands out without changing its size.
     */
    private final float UNSELECTED_TAB_OPACITY = 0.4f;
    /**
     * Used as the duration in seconds of every highlight and page slide in onTabsChange, each
     * eased with pow3Out.
     */
    private final float TRANSITION_SPEED = 0.5f;

    // UI
    private Group tabsGroup = new Group();
    /**
     * Holds all four pages side by side and is sized to one page width. Page i sits at a whole
     * multiple of that width from the checked page, so only the page centred inside the group
     * shows through the clipping container.
     */
    private Group contentGroup = new Group();
    /**
     * Wraps contentGroup with clipping turned on, so neighbouring pages stay hidden. It is also
     * the actor that receives the drag and fling listener, so a gesture anywhere over the page
     * area moves the pages.
     */
    private Container contentGroupContainer;
    /**
     * Pages in tab order. Index i must equal that tab's index in tabGroup, because onTabsChange
     * places page i at offset (i minus checked index) page widths, and the flick listener reads
     * index 0 to find the current page.
     */
    private Array<Table> tabContentTables = new Array<>();
    private Image tabsGroupBg;
    private Label title;
    /**
     * Keeps exactly one tab checked. getCheckedIndex drives page placement and getChecked drives
     * where the highlight goes.
     */
    private ButtonGroup<ImageButton> tabGroup;
    private ImageButton settingsTab, languageTab, socialTab, creditsTab;
    /**
     * Tinted nine-patch highlight. It is drawn behind the tab icons and slides to the checked tab.
     */
    private Image selectedTab;
    /**
     * Kept as fields so refreshAllValues can detach and reattach them while it writes stored
     * volumes into the sliders.
     */
    private ChangeListener musicSliderListener, soundSliderListener;

    // UI SETTINGS
    private Label notificationLabel, hapticLabel;
    /**
     * These toggles keep their state on the button itself. Their click listeners read isChecked
     * and store the result in preferences.
     */
    private ImageButton musicButton, soundButton,  notificationToggle, hapticToggle;
    private Slider musicSlider, soundSlider;
    private Table musicTable, soundTable, togglesTable, settingsTable;

    private MyImageTextButton privacyButton, achievementsButton;
    private MyImageTextButton googlePlayButton;
    private MyTextButton resetProgressButton, moreGames;

    // UI LANGUAGE
    private ButtonGroup<LanguageButton> languageGroup;
    /**
     * Index 0 is the system-default entry, whose locale is null. The other entries follow the
     * order of SupportedLanguage.values().
     */
    private Array<LanguageButton> languageButtons;
    private Table languageTable;

    // UI SOCIAL
    private Table socialTable;
    private Label communityMessage, communityMessageReward;
    private MyTextButton contactUs;

    private ImageButton youtubeButton, instagramButton, facebookButton, tiktokButton, twitterButton, emailButton;
    /**
     * Row of social icons. Its packed width also caps the width of the contactUs button in
     * refreshSocialPage.
     */
    private HorizontalGroup communityButtonsGroup = new HorizontalGroup();

    // UI CREDITS
    private Table creditsTable;
    private Label titleLabel, designedBy, designerName, soundtrack, soundtrackName, soundtrackAuthor;
    private MyTextButton website;

    /**
     * Rebuilt on every layoutTabsContent call. It stacks the privacy and achievements buttons in
     * an order that depends on the platform.
     */
    private Table bottomButtons = new Table();


    // CLICK LISTENERS
    private final ArrayMap<Actor, ClickListener> clickListenerArrayMap;


    /**
     * Call order matters. Each init method adds entries to clickListenerArrayMap, so
     * addClickListeners must run after all of them. The flick listener is attached to
     * contentGroupContainer, which only exists once initTabsContentTables has run.
     */
    public SettingsWindow(MyGame game) {
        super(game);
        clickListenerArrayMap = new ArrayMap<>();
        initTitle();
        initTabs();
        initTabsContentTables();
        addClickListeners();
        addFlickListeners();
        hide(true);
    }

    private void initTitle() {
        // Starts with empty text. refreshLocalization fills in the localized title and swaps in
        // the current medium font.
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
    }

    private void initTabs() {
        // clear() removes earlier children, actions and listeners. Only the background is added
        // here; layoutTabsGroup adds the highlight and the tab buttons once sizes are known.
        tabsGroup.clear();
        tabsGroup.setTransform(false);

        NinePatch ninePatch = myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH);
        // Fills the parent, so the background follows whatever size layoutTabsGroup gives the tab
        // row.
        tabsGroupBg = new Image(new NinePatchDrawable(ninePatch).tint(ColorUtils.OPACITY_20));
        tabsGroupBg.setFillParent(true);
        tabsGroup.addActor(tabsGroupBg);

        TextureAtlas.AtlasRegion region = myGame.assets.getRegion(Assets.RegionName.SETTINGS_IMAGE_BIG);
        ImageButton.ImageButtonStyle imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(region));
        settingsTab = new ImageButton(imageButtonStyle);
        // The icon ignores touches so that hits land on the button and its listeners. The same is
        // done for every tab and for the images and labels of the buttons below.
        settingsTab.getImage().setTouchable(Touchable.disabled);

        region = myGame.assets.getRegion(Assets.RegionName.LANGUAGE_IMAGE);
        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(region));
        languageTab = new ImageButton(imageButtonStyle);
        languageTab.getImage().setTouchable(Touchable.disabled);

        region = myGame.assets.getRegion(Assets.RegionName.SOCIAL_IMAGE);
        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(region));
        socialTab = new ImageButton(imageButtonStyle);
        socialTab.getImage().setTouchable(Touchable.disabled);

        region = myGame.assets.getRegion(Assets.RegionName.CREDITS_IMAGE);
        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(region));
        creditsTab = new ImageButton(imageButtonStyle);
        creditsTab.getImage().setTouchable(Touchable.disabled);

        ninePatch = myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH);
        // Stretch scaling lets the highlight be resized to cover a full tab cell in
        // layoutTabsGroup.
        selectedTab = new Image(new NinePatchDrawable(ninePatch), Scaling.stretch);
        selectedTab.setColor(ColorUtils.OPACITY_20);
        selectedTab.setTouchable(Touchable.disabled);

        // With minimum and maximum check count both 1, clicking the checked tab leaves it checked,
        // and clicking another tab moves the single check there.
        tabGroup = new ButtonGroup<>(settingsTab, languageTab, socialTab, creditsTab);
        tabGroup.setMaxCheckCount(1);
        tabGroup.setMinCheckCount(1);

        // The button's own click listener is added when the button is built, so it runs before
        // this one. By the time onTabsChange reads the group, the check has already moved. All
        // later controls repeat this clicked and enter pattern.
        clickListenerArrayMap.put(settingsTab, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The hover sound plays only on desktop and only for mouse movement, which scene2d
                // reports as pointer -1. Touch enters on mobile are ignored.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(languageTab, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(socialTab, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(creditsTab, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
    }

    /**
     * The add order below fixes the page order in tabContentTables and must match the tab order
     * given to tabGroup.
     */
    private void initTabsContentTables() {
        contentGroup.clear();
        contentGroup.setTransform(false);
        contentGroupContainer = new Container<>(contentGroup);
        // Clipping hides the pages that sit to the left and right of the visible one.
        contentGroupContainer.setClip(true);

        initSettingsTable();
        initLanguageTable();
        initSocialTable();
        initCreditsTable();

        tabContentTables.add(settingsTable);
        tabContentTables.add(languageTable);
        tabContentTables.add(socialTable);
        tabContentTables.add(creditsTable);
    }

    private void initSettingsTable() {
        settingsTable = new Table();
        settingsTable.setTransform(false);
        settingsTable.setOrigin(Align.center);
        settingsTable.align(Align.center);

        musicTable = new Table();
        musicTable.setTransform(false);
        musicTable.setOrigin(Align.center);
        musicTable.align(Align.center);

        soundTable = new Table();
        soundTable.setTransform(false);
        soundTable.setOrigin(Align.center);
        soundTable.align(Align.center);

        togglesTable = new Table();
        togglesTable.setTransform(false);
        togglesTable.setOrigin(Align.center);
        togglesTable.align(Align.center);

        TextureRegionDrawable sliderDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SLIDER));
        TextureRegionDrawable sliderKnobDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SLIDER_KNOB));
        // Both sliders run from 0 to 1 in steps of 0.02, which gives 51 positions. The slider
        // value is stored as the volume directly.
        musicSlider = new Slider(0, 1, 0.02f, false, AppSpecificUtils.getDefaultSliderStyle(sliderDrawable, sliderKnobDrawable));
        soundSlider = new Slider(0, 1, 0.02f, false, AppSpecificUtils.getDefaultSliderStyle(sliderDrawable, sliderKnobDrawable));

        ImageButton.ImageButtonStyle imageButtonStyle = AppSpecificUtils.getDefaultToggleImageButtonStyle(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_MUSIC_OFF)),
                null,
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_MUSIC_ON)),
                null
        );
        musicButton = new ImageButton(imageButtonStyle);

        imageButtonStyle = AppSpecificUtils.getDefaultToggleImageButtonStyle(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_SOUND_OFF)),
                null,
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_SOUND_ON)),
                null
        );
        soundButton = new ImageButton(imageButtonStyle);

        // Images ignore touches so a press anywhere on the icon reaches the button's own listener,
        // which flips its checked state.
        musicButton.getImage().setTouchable(Touchable.disabled);
        soundButton.getImage().setTouchable(Touchable.disabled);

        notificationLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        notificationLabel.setAlignment(Align.center);
        notificationToggle = new ImageButton(AppSpecificUtils.getDefaultToggleImageButtonStyle(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_OFF)),
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_ON))
        ));

        hapticLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        hapticLabel.setAlignment(Align.center);
        hapticToggle = new ImageButton(AppSpecificUtils.getDefaultToggleImageButtonStyle(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_OFF)),
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_ON))
        ));

        // Every icon in the three image-text buttons uses this shared size, so their labels can be
        // aligned by the same rule in layoutTabsContent.
        float imageSize = AbstractPopUpButton.IMAGE_SIZE;
        TextureRegionDrawable imageDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_CONTROLLER));
        googlePlayButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(), imageDrawable, buttonBackgroundPatch);
        googlePlayButton.getLabel().setFontScale(1f);
        googlePlayButton.getImageCell().size(imageSize);
        googlePlayButton.align(Align.left);
        // This left pad of 50 is read back in layoutTabsContent when the label offset is worked
        // out.
        googlePlayButton.getImageCell().padLeft(50);
        googlePlayButton.getImage().setTouchable(Touchable.disabled);
        googlePlayButton.getLabel().setTouchable(Touchable.disabled);

        imageDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_ACHIEVEMENTS2));
        achievementsButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(), imageDrawable, buttonBackgroundPatch);
        achievementsButton.getLabel().setFontScale(1f);
        achievementsButton.getImageCell().size(imageSize);
        achievementsButton.align(Align.left);
        achievementsButton.getImageCell().padLeft(50);
        achievementsButton.getImage().setTouchable(Touchable.disabled);
        achievementsButton.getLabel().setTouchable(Touchable.disabled);

        imageDrawable = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_PRIVACY));
        privacyButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(), imageDrawable, buttonBackgroundPatch);
        privacyButton.getLabel().setFontScale(1f);
        privacyButton.getImageCell().size(imageSize);
        privacyButton.align(Align.left);
        privacyButton.getImageCell().padLeft(50);
        privacyButton.getImage().setTouchable(Touchable.disabled);
        privacyButton.getLabel().setTouchable(Touchable.disabled);

        resetProgressButton = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        moreGames = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        moreGames.pad(30, 40, 30, 40);
        moreGames.getLabel().setTouchable(Touchable.disabled);

        // The reset label wraps, with 40 padding on each side, so long translations break into
        // lines instead of widening the button.
        resetProgressButton.getLabel().setWrap(true);
        resetProgressButton.getLabel().setFontScale(1f);
        resetProgressButton.getLabelCell().padLeft(40).padRight(40);
        resetProgressButton.getLabel().setTouchable(Touchable.disabled);

        // Each slider move stores the volume, marks music enabled and reapplies the volume. A
        // value of 0 shows the button unchecked and the slider darkened; any other value shows it
        // checked and opaque. Dragging up from 0 therefore turns music back on without touching
        // the button.
        musicSliderListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                myGame.preferences.setMusicVolume(musicSlider.getValue());
                myGame.preferences.setMusicEnabled(true);

                if (musicSlider.getValue() == 0) {
                    musicButton.setChecked(false);
                    musicSlider.setColor(ColorUtils.DARKEN_50);
                } else {
                    musicButton.setChecked(true);
                    musicSlider.setColor(ColorUtils.OPACITY_100);
                }

                myGame.musicSoundManager.refreshMusicVolume();
            }
        };
        musicSlider.addListener(musicSliderListener);

        // Applies the same rule as the music slider to the sound volume and the sound button.
        soundSliderListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                myGame.preferences.setSoundVolume(soundSlider.getValue());
                myGame.preferences.setSoundEnabled(true);

                if (soundSlider.getValue() == 0) {
                    soundButton.setChecked(false);
                    soundSlider.setColor(ColorUtils.DARKEN_50);
                } else {
                    soundButton.setChecked(true);
                    soundSlider.setColor(ColorUtils.OPACITY_100);
                }
            }
        };
        soundSlider.addListener(soundSliderListener);

        clickListenerArrayMap.put(musicButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // PLAY SOUND WHEN CLICKED, BUT NOT WHEN SYNCHRONIZING
                if (event != null)
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                // The checked state was flipped by the button just before this runs, or set by
                // refreshAllValues before its direct call. Either way it is read as the new state
                // and turned into slider colour and the stored enabled flag.
                if (musicButton.isChecked()) {
                    musicSlider.setColor(ColorUtils.OPACITY_100);
                    myGame.preferences.setMusicEnabled(true);
                } else {
                    musicSlider.setColor(ColorUtils.DARKEN_50);
                    myGame.preferences.setMusicEnabled(false);
                }

                myGame.musicSoundManager.refreshMusicVolume();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }

        });

        clickListenerArrayMap.put(soundButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // PLAY SOUND WHEN CLICKED, BUT NOT WHEN SYNCHRONIZING
                if (event != null)
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                // Same rule as the music button: the checked state decides whether sound is marked
                // enabled and whether the slider is darkened.
                if (soundButton.isChecked()) {
                    soundSlider.setColor(ColorUtils.OPACITY_100);
                    myGame.preferences.setSoundEnabled(true);
                } else {
                    soundSlider.setColor(ColorUtils.DARKEN_50);
                    myGame.preferences.setSoundEnabled(false);
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(notificationToggle, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The toggle's new state is saved first. User properties are then updated, and
                // then the daily reward notification scheduling runs.
                myGame.preferences.setUserSettingNotificationEnabled(notificationToggle.isChecked());
                myGame.updateUserProperties();

                myGame.tryToScheduleDailyRewardNotification();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(hapticToggle, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                // Only the preference is written. Nothing else in this window reads the haptic
                // state after it is saved.
                myGame.preferences.setHapticEnabled(hapticToggle.isChecked());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(googlePlayButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The button's current text decides the branch. If it equals the localized
                // SIGN_OUT string the user is logged out; any other text logs them in.
                // refreshGooglePlayButton keeps that text in step with the login state. The
                // explicit sign-out preference is written with true as its second argument in both
                // branches.
                if(myGame.localizationManager.getBundle().get(MyBundle.SIGN_OUT.value).contentEquals(googlePlayButton.getText())) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    myGame.platformServices.logout();
                    myGame.preferences.setIsUserSignedOutExplicitly(true, true);
                } else {
                    myGame.platformServices.login();
                    myGame.preferences.setIsUserSignedOutExplicitly(false, true);
                }

                myGame.updateUserProperties();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(achievementsButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.platformServices.showAchievementsView();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(privacyButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.googleAdsServices.showGoogleUMPPrivacyOptionsForm();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(resetProgressButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Hands off to the reset progress window through windowsManager. This window does
                // not reset anything itself.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getResetProgressWindow());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
    }

    private void initLanguageTable() {
        languageTable = new Table();
        languageTable.setTransform(false);
        languageTable.setOrigin(Align.center);
        languageTable.align(Align.center);

        languageButtons = new Array<>();
        languageGroup = new ButtonGroup<>();
        languageGroup.setMaxCheckCount(1);
        languageGroup.setMinCheckCount(1);

        // The system-default entry comes first and has a null locale. Its text stays empty until
        // refreshLocalization sets the SYSTEM_DEFAULT_LANGUAGE string.
        languageButtons.add(new LanguageButton(null, "", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch));
        for (LocalizationManager.SupportedLanguage language : LocalizationManager.SupportedLanguage.values()) {

            // Korean, simplified Chinese and Japanese each get their own small font so their
            // glyphs can be drawn. Every other language shares one small font.
            BitmapFont font;
            if (language == LocalizationManager.SupportedLanguage.KOREAN)
                font = myGame.localizationManager.getSmallKoreanLanguage();
            else if (language == LocalizationManager.SupportedLanguage.SIMPLIFIED_CHINESE)
                font = myGame.localizationManager.getSmallChineseLanguage();
            else if (language == LocalizationManager.SupportedLanguage.JAPANESE)
                font = myGame.localizationManager.getSmallJapaneseLanguage();
            else
                font = myGame.localizationManager.getSmallOthersLanguage();

            languageButtons.add(new LanguageButton(language.getLocale(), language.getDisplayText(), font, buttonBackgroundPatch));
        }

        // The minimum check count of 1 is set before any button is added, so the group checks the
        // first button added, which is the system default. From then on the group always has one
        // checked button, as refreshColors and onLanguageChange require.
        for (LanguageButton languageButton : languageButtons) {
            languageButton.getLabel().setWrap(true);
            languageButton.getLabel().setFontScale(0.9f);
            languageButton.getLabelCell().pad(40);
            languageButton.getLabel().setTouchable(Touchable.disabled);

            languageGroup.add(languageButton);

            clickListenerArrayMap.put(languageButton, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // This runs after the group has moved the check, so onLanguageChange reads the
                    // newly chosen button, then user properties are updated.
                    onLanguageChange();

                    myGame.updateUserProperties();
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            });
        }
    }

    private void initSocialTable() {
        socialTable = new Table();
        socialTable.setTransform(false);
        socialTable.setOrigin(Align.center);
        socialTable.align(Align.center);

        // Both community labels wrap inside the width that layoutTabsContent gives the social
        // page, which is 0.7 of the page width.
        communityMessage = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        communityMessage.setWrap(true);
        communityMessage.setAlignment(Align.center);
        communityMessage.setTouchable(Touchable.disabled);

        communityMessageReward = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        communityMessageReward.setWrap(true);
        communityMessageReward.setAlignment(Align.center);
        communityMessageReward.setTouchable(Touchable.disabled);

        ImageButton.ImageButtonStyle imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_YOUTUBE)));
        youtubeButton = new ImageButton(imageButtonStyle);

        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_INSTAGRAM)));
        instagramButton = new ImageButton(imageButtonStyle);

        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_FACEBOOK)));
        facebookButton = new ImageButton(imageButtonStyle);

        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TWITTER)));
        twitterButton = new ImageButton(imageButtonStyle);

        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_EMAIL)));
        emailButton = new ImageButton(imageButtonStyle);

        imageButtonStyle = AppSpecificUtils.getDefaultImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TIKTOK)));
        tiktokButton = new ImageButton(imageButtonStyle);

        contactUs = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        contactUs.pad(30, 40, 30, 40);
        contactUs.getLabel().setTouchable(Touchable.disabled);

        clickListenerArrayMap.put(contactUs, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "contactUs");

                Gdx.net.openURI("https://www.samplegames.example/contact-us");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        // Puts 70 units of space between the social icons.
        communityButtonsGroup.space(70f);
        communityButtonsGroup.setTransform(false);

        communityButtonsGroup.addActor(youtubeButton);
        communityButtonsGroup.addActor(instagramButton);
        communityButtonsGroup.addActor(facebookButton);
        communityButtonsGroup.addActor(tiktokButton);
        communityButtonsGroup.addActor(emailButton);

        // Packing fixes the row's width here, and refreshSocialPage reads that width for the
        // contactUs cap.
        communityButtonsGroup.pack();

        // First build of the social page. refreshConfig rebuilds it later with the same method.
        refreshSocialPage();

        clickListenerArrayMap.put(moreGames, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGames");
                // Opens a different store page for each application type. On any other type the
                // click is only logged.
                if (Gdx.app.getType().equals(Application.ApplicationType.Android))
                    Gdx.net.openURI("https://play.google.com/store/apps/dev?id=0000000000000000000");
                else if (Gdx.app.getType().equals(Application.ApplicationType.iOS))
                    Gdx.net.openURI("https://apps.apple.com/us/developer/sample-games/id000000000");
                else if (Gdx.app.getType().equals(Application.ApplicationType.Desktop))
                    Gdx.net.openURI("https://store.steampowered.com/curator/00000000-Sample-Games/#browse");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(youtubeButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID");
                // Each social click opens that platform's page and then logs a COMMUNITY_EVENT
                // named after the platform through userHasFollowedSocialPlatform.
                userHasFollowedSocialPlatform("youtube");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(instagramButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.instagram.com/samplegames");
                userHasFollowedSocialPlatform("instagram");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(twitterButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                userHasFollowedSocialPlatform("twitter");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(facebookButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.facebook.com/SampleGames/");
                userHasFollowedSocialPlatform("facebook");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(emailButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://eepurl.com/sample");

                userHasFollowedSocialPlatform("newsletter");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        clickListenerArrayMap.put(tiktokButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.tiktok.com/@samplegames");
                userHasFollowedSocialPlatform("tiktok");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
    }

    /**
     * Rebuilds the social page from scratch, so calling it again after a config change is enough
     * to update it. The reward message row appears only when settingsConfig enables the subscribe
     * button and the user has not yet been rewarded for a follow.
     */
    private void refreshSocialPage() {
        socialTable.clearChildren();

        socialTable.add(communityMessage).grow();
        socialTable.row();

        if (GlobalConstants.getInstance().settingsConfig.isSubscribeButtonEnabled() && !myGame.preferences.hasUserBeenRewardedSocialFollow()) {
            socialTable.add(communityMessageReward).grow().pad(75f, 0, 0, 0);
            socialTable.row();
        }

        socialTable.add(communityButtonsGroup).pad(160f, 0, 160f, 0);
        socialTable.row();

        // contactUs fills the cell but is capped at 1.1 times the icon row width, at a height of
        // 230. For example, a 900-wide row caps the button at 990.
        socialTable.add(contactUs).fillX().maxWidth(communityButtonsGroup.getWidth() * 1.1f).height(230f);
    }

    /**
     * Sends the platform name as the single string parameter of a COMMUNITY_EVENT analytics event.
     */
    private void userHasFollowedSocialPlatform(String platform) {
        myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, platform);
    }

    /**
     * The three top rows are always shown. The soundtrack rows depend on
     * isCreditsShowingMusicEnabled, which is read only here, when the window is built.
     */
    private void initCreditsTable() {
        creditsTable = new Table();
        creditsTable.setTransform(false);
        creditsTable.setOrigin(Align.center);
        creditsTable.align(Align.center);

        titleLabel = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getLargeFont()));
        designedBy = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        designerName = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));

        soundtrack = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        soundtrackName = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        soundtrackAuthor = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));

        titleLabel.setFontScale(1);
        designedBy.setFontScale(1);
        soundtrack.setFontScale(1);
        soundtrackAuthor.setFontScale(1);
        designerName.setFontScale(0.9f);
        soundtrackName.setFontScale(0.9f);
        soundtrackName.setAlignment(Align.center);

        website = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        website.pad(30, 40, 30, 40);
        website.getLabel().setTouchable(Touchable.disabled);

        clickListenerArrayMap.put(website, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "website");

                Gdx.net.openURI("https://www.samplegames.example/");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });

        creditsTable.add(titleLabel).padBottom(130f);
        creditsTable.row();
        creditsTable.add(designedBy).padBottom(20f);
        creditsTable.row();
        creditsTable.add(designerName).padBottom(130f);
        creditsTable.row();
        // The minimum size of 1200 by 230 matches the default applied to bottomButtons, so the
        // wide buttons on different pages line up.
        creditsTable.add(website).padBottom(60f).minSize(1200, 230f);
        creditsTable.row();

        if (GlobalConstants.getInstance().settingsConfig.isCreditsShowingMusicEnabled()) {
            creditsTable.add(soundtrack).padBottom(20f);
            creditsTable.row();
            creditsTable.add(soundtrackName).padBottom(40f);
            creditsTable.row();
            creditsTable.add(soundtrackAuthor);
        }

        // Packing gives the credits page its preferred size. layoutTabsContent later sets its
        // width to 0.8 of the page width.
        creditsTable.pack();
    }

    /**
     * Attaches every stored listener to its actor. It must run after all init methods have filled
     * the map.
     */
    private void addClickListeners() {
        for (ObjectMap.Entry<Actor, ClickListener> entry : clickListenerArrayMap.entries())
            entry.key.addListener(entry.value);
    }

    /**
     * Lets the user drag pages sideways or fling them. A fling steps one tab; a drag that ends
     * without a fling snaps to the nearest page.
     */
    private void addFlickListeners() {

        ActorGestureListener flickListener = new ActorGestureListener() {
            // Sum of drag deltas since touch down. While it is zero no pan has started, and that
            // is when pan captures startingOffset.
            Vector2 panTotal = new Vector2();
            // Centre x of page 0 when the current pan began. Each page is moved relative to this
            // value.
            float startingOffset;
            Actor touchDownTarget;
            // Set by fling. Within one release, ActorGestureListener reports fling before touchUp,
            // so this flag stops touchUp from snapping again after the fling has already changed
            // tab.
            boolean flingActivated = false;

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                System.out.println("FLING: " + velocityX + "  " + velocityY);

                // A fling counts only above 1000 units per second horizontally. A rightward fling
                // goes to the previous tab and a leftward one to the next tab.
                if (velocityX > 1000) {
                    flingActivated = true;
                    swipeRight();
                } else if (velocityX < -1000) {
                    flingActivated = true;
                    swipeLeft();
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.format("TOUCH DOWN: x, y: %s, %s\n", x, y);

                touchDownTarget = getTouchDownTarget();

                // A press that starts on a slider cancels gesture detection, so dragging a volume
                // knob never pans or flings the pages.
                if(touchDownTarget instanceof Slider) {
                    getGestureDetector().cancel();
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Captures page 0's centre once, at the first pan event after a release, because
                // panTotal is reset to zero in touchUp.
                if (panTotal.isZero()) {
                    startingOffset = tabContentTables.first().getX(Align.center);
                }

                panTotal.add(deltaX, deltaY);
                panning(panTotal, startingOffset);
                // Once a drag is under way, pending clicks on any button under the finger are
                // cancelled, so releasing does not also click it.
                cancelAllButtonsListeners();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.out.format("TOUCH UP: x, y: %s, %s\n", x, y);

                if (flingActivated)
                    flingActivated = false;
                else if (!panTotal.isZero())
                    touchUp();

                panTotal.setZero();
            }

            // Clears running page actions so a slide still in progress does not fight the finger.
            // Each page is then placed at its index times the page width, plus the start offset
            // and the total drag.
            private void panning(Vector2 panTotal, float offset) {
                for (Table content : tabContentTables)
                    content.clearActions();

                for (int i = 0; i < tabContentTables.size; i++) {
                    // min is page i's centre when the last tab is checked, and max is its centre
                    // when the first tab is checked. With a width of 1000 and four pages, page 1
                    // stays between -1500 and 1500, so the drag cannot go past either end.
                    float min = contentGroup.getWidth() / 2 + (i - (tabContentTables.size - 1)) * contentGroup.getWidth();
                    float max = contentGroup.getWidth() / 2 + i * contentGroup.getWidth();

                    tabContentTables.get(i).setPosition(
                            MathUtils.clamp((i * contentGroup.getWidth()) + offset + panTotal.x, min, max),
                            contentGroup.getHeight() * 0.5f,
                            Align.center
                    );
                }
            }

            // Cancels both the stored listener and, for buttons, the button's own click listener.
            // The stored one would otherwise run its action, and the built-in one would otherwise
            // toggle or check the button on release.
            private void cancelAllButtonsListeners() {
                for (ObjectMap.Entry<Actor, ClickListener> entry : clickListenerArrayMap.entries()) {
                    entry.value.cancel();

                    if (entry.key instanceof Button)
                        ((Button) entry.key).getClickListener().cancel();
                }
            }

            private void touchUp() {
                // Page 0's centre divided by the page width, floored and made positive, gives the
                // nearest page. With a width of 1000, a centre of 200 gives floor(0.2) = 0
                // (settings), and -600 gives floor(-0.6) = -1, so index 1 (language). The switch
                // happens halfway between two pages.
                int i = (int) Math.abs(Math.floor(tabContentTables.get(0).getX(Align.center) / contentGroup.getWidth()));

                switch (i) {
                    case 0:
                        settingsTab.setChecked(true);
                        break;

                    case 1:
                        languageTab.setChecked(true);
                        break;

                    case 2:
                        socialTab.setChecked(true);
                        break;

                    case 3:
                        creditsTab.setChecked(true);
                        break;
                }

                // Forced, because the highlight may already sit on the checked tab while the pages
                // were dragged off position. Without forcing, the early return would leave them
                // stranded.
                onTabsChange(true, true);
            }

            // Moves the check one tab back. On the first tab nothing changes, and onTabsChange is
            // still called.
            private void swipeRight() {
                if (tabGroup.getChecked().equals(languageTab))
                    settingsTab.setChecked(true);
                else if (tabGroup.getChecked().equals(socialTab))
                    languageTab.setChecked(true);
                else if (tabGroup.getChecked().equals(creditsTab))
                    socialTab.setChecked(true);

                onTabsChange(true);
            }

            // Moves the check one tab forward. On the last tab nothing changes.
            private void swipeLeft() {
                if (tabGroup.getChecked().equals(settingsTab))
                    languageTab.setChecked(true);
                else if (tabGroup.getChecked().equals(languageTab))
                    socialTab.setChecked(true);
                else if (tabGroup.getChecked().equals(socialTab))
                    creditsTab.setChecked(true);

                onTabsChange(true);
            }
        };

        // A touch that moves more than 20 units stops counting as a tap and becomes a pan.
        flickListener.getGestureDetector().setTapSquareSize(20f);
        contentGroupContainer.addListener(flickListener);
    }

    /**
     * Used by tab clicks and flings. These don't force layout, so nothing happens when the
     * highlight is already on the checked tab.
     */
    private void onTabsChange(boolean animate) {
        onTabsChange(false, animate);
    }

    /**
     * Single place where tab state is turned into positions. It sets tab alphas, then moves the
     * highlight and all pages, either by animated actions or at once.
     */
    private void onTabsChange(boolean forceLayout, boolean animate) {
        // Skips all work when the highlight is already centred on the checked tab, unless the
        // caller forces it. Content-only moves, such as after a pan or a resize, must pass
        // forceLayout.
        if (!forceLayout && selectedTab.getX(Align.center) == tabGroup.getChecked().getX(Align.center))
            return;

        // Dropping pending actions first makes each new slide start from where the actor is now,
        // instead of being overridden by a slide still running.
        selectedTab.clearActions();

        for (Table table : tabContentTables)
            table.clearActions();

        // Every tab gets its alpha from its current checked state, so calling this again after any
        // change keeps exactly one icon fully opaque.
        for (Button button : tabGroup.getButtons())
            button.getColor().a = button.isChecked() ? 1 : UNSELECTED_TAB_OPACITY;

        if (animate) {
            if (tabGroup.getChecked() != null)
                selectedTab.addAction(
                        Actions.moveToAligned(
                                tabGroup.getChecked().getX(Align.center), selectedTab.getY(Align.center),
                                Align.center, TRANSITION_SPEED, Interpolation.pow3Out
                        )
                );


            for (int i = 0; i < tabContentTables.size; i++) {
                // j is the page's distance from the checked page. With the checked index at 2 and
                // a width of 1000, page 0 goes to a centre of 500 - 2000 = -1500, and page 2 goes
                // to 500, the visible middle.
                int j = i - tabGroup.getCheckedIndex();

                // Pages ignore touches while they slide, so a tap during the slide does not land
                // on a moving button. They are made touchable again only once the move ends.
                tabContentTables.get(i).addAction(
                        Actions.sequence(
                                Actions.touchable(Touchable.disabled),
                                Actions.moveToAligned(
                                        contentGroup.getWidth() / 2 + j * contentGroup.getWidth(), contentGroup.getHeight() * 0.5f,
                                        Align.center, TRANSITION_SPEED, Interpolation.pow3Out),
                                Actions.touchable(Touchable.enabled)
                        )
                );
            }
        } else {
            // Used by layout code. It snaps the highlight and the pages into place without
            // animation, with the same offsets as the animated branch.
            if (tabGroup.getChecked() != null)
                selectedTab.setX(tabGroup.getChecked().getX(Align.center), Align.center);

            for (int i = 0; i < tabContentTables.size; i++) {
                int j = i - tabGroup.getCheckedIndex();
                tabContentTables.get(i).setPosition(
                        contentGroup.getWidth() / 2 + j * contentGroup.getWidth(),
                        contentGroup.getHeight() * 0.5f,
                        Align.center
                );
            }
        }
    }

    /**
     * A null locale, meaning the system-default entry, is stored as an empty language string and
     * loads fonts for Locale.getDefault(). Otherwise the locale's language code is stored and its
     * fonts are loaded.
     */
    private void onLanguageChange() {
        myGame.preferences.setLanguage(languageGroup.getChecked().getLocale() == null ?
                "" : languageGroup.getChecked().getLocale().getLanguage());
        myGame.localizationManager.loadFonts(languageGroup.getChecked().getLocale() == null ?
                Locale.getDefault() : languageGroup.getChecked().getLocale());
    }

    /**
     * Each time the window is shown, it reloads every control from preferences before the user
     * sees it.
     */
    @Override
    protected void onShow() {
        refreshAllValues();
    }

    /**
     * Only the social page is rebuilt here. The credits table's config flag is read only once, in
     * initCreditsTable.
     */
    protected void refreshConfig() {
        refreshSocialPage();
    }

    @Override
    protected void refreshLocalization() {
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.SETTINGS.value));

        notificationLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        notificationLabel.setStyle(notificationLabel.getStyle());
        notificationLabel.setText(myGame.localizationManager.getBundle().get(MyBundle.NOTIFICATION_LABEL.value));

        hapticLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        hapticLabel.setStyle(hapticLabel.getStyle());
        hapticLabel.setText(myGame.localizationManager.getBundle().get(MyBundle.HAPTIC_LABEL.value));

        privacyButton.getStyle().font = myGame.localizationManager.getSmallFont();
        privacyButton.setStyle(privacyButton.getStyle());
        privacyButton.setText(myGame.localizationManager.getBundle().get(MyBundle.PRIVACY.value));

        googlePlayButton.getStyle().font = myGame.localizationManager.getSmallFont();
        googlePlayButton.setStyle(googlePlayButton.getStyle());
        // Always resets to SIGN_IN. refreshGooglePlayButton then sets the text that matches the
        // actual login state.
        googlePlayButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SIGN_IN.value));

        achievementsButton.getStyle().font = myGame.localizationManager.getSmallFont();
        achievementsButton.setStyle(achievementsButton.getStyle());
        achievementsButton.setText(myGame.localizationManager.getBundle().get(MyBundle.ACHIEVEMENTS.value));

        resetProgressButton.getStyle().font = myGame.localizationManager.getSmallFont();
        resetProgressButton.setStyle(resetProgressButton.getStyle());
        resetProgressButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET_PROGRESS.value));

        // Index 0 is the system-default button, the only language button whose text comes from the
        // bundle.
        languageButtons.first().getStyle().font = myGame.localizationManager.getSmallFont();
        languageButtons.first().setStyle(languageButtons.first().getStyle());
        languageButtons.first().setText(myGame.localizationManager.getBundle().get(MyBundle.SYSTEM_DEFAULT_LANGUAGE.value));

        moreGames.getStyle().font = myGame.localizationManager.getSmallFont();
        moreGames.setStyle(moreGames.getStyle());
        moreGames.setText(myGame.localizationManager.getBundle().get(MyBundle.MORE_GAMES.value));

        communityMessage.getStyle().font = myGame.localizationManager.getSmallFont();
        communityMessage.setStyle(communityMessage.getStyle());
        communityMessage.setText(myGame.localizationManager.getBundle().get(MyBundle.COMMUNITY_MESSAGE.value));

        communityMessageReward.getStyle().font = myGame.localizationManager.getSmallFont();
        communityMessageReward.setStyle(communityMessageReward.getStyle());
        // The bundle string is a format template, filled with the reward amount from
        // settingsConfig.
        communityMessageReward.setText(String.format(
                        myGame.localizationManager.getBundle().get(MyBundle.COMMUNITY_MESSAGE_REWARD.value),
                        GlobalConstants.getInstance().settingsConfig.getSubscribeButtonReward()
                )
        );

        titleLabel.getStyle().font = myGame.localizationManager.getLargeFont();
        titleLabel.setStyle(titleLabel.getStyle());
        titleLabel.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE_UPPERCASE.value));

        designedBy.getStyle().font = myGame.localizationManager.getSmallFont();
        designedBy.setStyle(designedBy.getStyle());
        designedBy.setText(myGame.localizationManager.getBundle().get(MyBundle.DESIGNED_BY_LABEL.value));

        designerName.getStyle().font = myGame.localizationManager.getMediumFont();
        designerName.setStyle(designerName.getStyle());
        designerName.setText(myGame.localizationManager.getBundle().get(MyBundle.MIRIRO_STUDIO.value));

        website.getStyle().font = myGame.localizationManager.getSmallFont();
        website.setStyle(website.getStyle());
        website.setText(myGame.localizationManager.getBundle().get(MyBundle.WEBSITE.value));

        contactUs.getStyle().font = myGame.localizationManager.getSmallFont();
        contactUs.setStyle(contactUs.getStyle());
        contactUs.setText(myGame.localizationManager.getBundle().get(MyBundle.CONTACT_US.value));

        soundtrack.getStyle().font = myGame.localizationManager.getSmallFont();
        soundtrack.setStyle(soundtrack.getStyle());
        soundtrack.setText(myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_LABEL.value));

        soundtrackName.getStyle().font = myGame.localizationManager.getMediumFont();
        soundtrackName.setStyle(soundtrackName.getStyle());
        soundtrackName.setText(myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_NAME.value));

        soundtrackAuthor.getStyle().font = myGame.localizationManager.getSmallFont();
        soundtrackAuthor.setStyle(soundtrackAuthor.getStyle());
        // Fills the preposition template from the bundle with the author string, also from the
        // bundle.
        soundtrackAuthor.setText(String.format(
                myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_AUTHOR_PREPOSITION.value),
                myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_AUTHOR.value)
        ));
    }

    @Override
    protected void refreshColors() {
        achievementsButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        resetProgressButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        moreGames.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);

        for (LanguageButton languageButton : languageButtons)
            languageButton.setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);

        languageGroup.getChecked().setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);

        website.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        contactUs.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        layoutTabsGroup();
        layoutTabsContent();

        // This only empties this window's cells. The tab row and the content group keep their
        // children and are added back below.
        clearChildren();

        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 150, 0);
        row();
        add(tabsGroup).pad(0, 0, 100, 0);
        row();
        add(contentGroupContainer).pad(0, 0, 100, 0);
        row();

        // Packing sizes the window to its three rows before the highlight and pages are snapped.
        pack();

        // Makes sure onTabsChange has a checked tab to align to, so there is a checked index to
        // place pages by.
        if (tabGroup.getChecked() == null)
            settingsTab.setChecked(true);

        // Forced and not animated: after a relayout the pages must jump straight to their
        // positions for the new width.
        onTabsChange(true, false);
        refreshPosition();
        addCloseButton();
    }

    /**
     * Splits the row into four equal cells, each tab centred in its own cell. With a width of
     * 1600, each cell is 400 wide, the centres are at 200, 600, 1000 and 1400, and each button is
     * 320 by 192.
     */
    private void layoutTabsGroup() {
        tabsGroup.setSize(getWidth(), 240f);
        tabsGroup.setVisible(true);

        float tabHeight = tabsGroup.getHeight();
        float tabWidth = tabsGroup.getWidth() / TABS_COUNT;

        // With the fixed height of 240 this is 240/245, about 0.98, so the buttons are shrunk
        // slightly and transform is turned on.
        float scale = Math.min(1, tabHeight / 245f);

        // SETTINGS BUTTON
        settingsTab.setSize(tabWidth * 0.8f, tabHeight * 0.8f);
        settingsTab.setPosition(tabWidth / 2, tabsGroup.getHeight() / 2, Align.center);
        // Transform is on only when the scale is not 1, since scaling needs it. It stays off when
        // no scaling is applied.
        settingsTab.setTransform(scale != 1);
        settingsTab.setOrigin(Align.center);
        settingsTab.setScale(scale);

        // LANGUAGE BUTTON
        languageTab.setSize(tabWidth * 0.8f, tabHeight * 0.8f);
        languageTab.setPosition(tabWidth + tabWidth / 2, tabsGroup.getHeight() / 2, Align.center);
        languageTab.setTransform(scale != 1);
        languageTab.setOrigin(Align.center);
        languageTab.setScale(scale);

        // SOCIAL BUTTON
        socialTab.setSize(tabWidth * 0.8f, tabHeight * 0.8f);
        socialTab.setPosition(tabWidth * 2 + tabWidth / 2, tabsGroup.getHeight() / 2, Align.center);
        socialTab.setTransform(scale != 1);
        socialTab.setOrigin(Align.center);
        socialTab.setScale(scale);

        // CREDITS BUTTON
        creditsTab.setSize(tabWidth * 0.8f, tabHeight * 0.8f);
        creditsTab.setPosition(tabWidth * 3 + tabWidth / 2, tabsGroup.getHeight() / 2, Align.center);
        creditsTab.setTransform(scale != 1);
        creditsTab.setOrigin(Align.center);
        creditsTab.setScale(scale);

        // SELECTED TAB
        selectedTab.setSize(tabWidth, tabHeight);
        if (tabGroup.getChecked() != null)
            selectedTab.setX(tabGroup.getChecked().getX(Align.center), Align.center);

        // Adding an actor that is already a child does not make a second copy, so repeated layouts
        // stay safe. The highlight is added before the icons so it is drawn beneath them.
        tabsGroup.addActor(selectedTab);
        tabsGroup.addActor(settingsTab);
        tabsGroup.addActor(languageTab);
        tabsGroup.addActor(socialTab);
        tabsGroup.addActor(creditsTab);
    }

    private void layoutTabsContent() {
        // Half the knob width is used as the left pad of both toggles.
        float sliderHalfKnobSize = musicSlider.getStyle().knob.getMinWidth() / 2f;
        float widthForLabels = 0;

        // Packing the labels updates their preferred sizes after a text or font change, before the
        // toggles table measures them.
        notificationLabel.pack();
        hapticLabel.pack();

        musicTable.clearChildren();
        musicTable.add(musicButton).size(110f).pad(0, 20, 0, 60).align(Align.right);
        musicTable.add(musicSlider).width(750).height(110f);

        soundTable.clearChildren();
        soundTable.add(soundButton).size(110f).pad(0, 20, 0, 60).align(Align.right);
        soundTable.add(soundSlider).width(750).height(110f);

        togglesTable.clearChildren();
        togglesTable.add(hapticLabel).pad(0, 0, 75, 80).align(Align.right);
        togglesTable.add(hapticToggle).pad(0, sliderHalfKnobSize, 75, 0).align(Align.left);
        togglesTable.row();
        togglesTable.add(notificationLabel).pad(0, 0, 0, 80).align(Align.right);
        togglesTable.add(notificationToggle).pad(0, sliderHalfKnobSize, 0, 0).align(Align.left);

        settingsTable.clearChildren();
        settingsTable.add(musicTable).padBottom(100);
        settingsTable.row();
        settingsTable.add(soundTable).padBottom(130);
        settingsTable.row();
        settingsTable.add(togglesTable).padBottom(70);
        settingsTable.row();

        // Centres each label in a 1200-wide button by taking 0.37 of the leftover width. For
        // example, a left pad of 50, an icon 100 wide and a label 300 wide use 450, so the label
        // gets a left pad of (1200 - 450) * 0.37 = 277.5.
        widthForLabels = googlePlayButton.getImageCell().getPadLeft() + googlePlayButton.getImage().getWidth() + googlePlayButton.getLabel().getPrefWidth();
        googlePlayButton.getLabelCell().padLeft((1200f - widthForLabels) * 0.37f);
        widthForLabels = achievementsButton.getImageCell().getPadLeft() + achievementsButton.getImage().getWidth() + achievementsButton.getLabel().getPrefWidth();
        achievementsButton.getLabelCell().padLeft((1200f - widthForLabels) * 0.37f);
        widthForLabels = privacyButton.getImageCell().getPadLeft() + privacyButton.getImage().getWidth() + privacyButton.getLabel().getPrefWidth();
        privacyButton.getLabelCell().padLeft((1200f - widthForLabels) * 0.37f);

        // The label pads changed, so each button is marked for layout again.
        googlePlayButton.invalidate();
        achievementsButton.invalidate();
        privacyButton.invalidate();

        bottomButtons.clear();
        bottomButtons.defaults().minSize(1200, 230f);

        // ANDROID SHOWS PRIVACY FIRST, OTHER PLATFORMS ACHIEVEMENTS FIRST
        if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            bottomButtons.add(privacyButton).padBottom(60f);
            bottomButtons.row();
            bottomButtons.add(achievementsButton).padBottom(60f);
        } else {
            bottomButtons.add(achievementsButton).padBottom(60f);
            bottomButtons.row();
            bottomButtons.add(privacyButton).padBottom(60f);
        }

        bottomButtons.pack();
        // Spans two columns so the button stack is centred under the two-column rows above.
        settingsTable.add(bottomButtons).colspan(2).pad(100,0,0,0);

        settingsTable.row();

        settingsTable.pack();
        settingsTable.setOrigin(Align.center);

        // Rebuilt before the next line, because the page height is taken from the taller of the
        // settings and language tables.
        recreateLanguagesTable();

        // The page area is as wide as the window and 10 percent taller than the tallest page. For
        // example, a settings height of 1500 and a language height of 1700 give 1870.
        contentGroup.setSize(getWidth(), Math.max(settingsTable.getPrefHeight(), languageTable.getPrefHeight()) * 1.1f);
        contentGroupContainer.setSize(contentGroup.getWidth(), contentGroup.getHeight());
        contentGroupContainer.setVisible(true);

        socialTable.setWidth(contentGroup.getWidth() * 0.7f);
        creditsTable.setWidth(contentGroup.getWidth() * 0.8f);

        contentGroup.addActor(settingsTable);
        contentGroup.addActor(languageTable);
        contentGroup.addActor(socialTable);
        contentGroup.addActor(creditsTable);

        // Snaps the pages into their slots for the new page width at once. reconstruct does this
        // again after packing the window.
        onTabsChange(true, false);
    }

    /**
     * Places two buttons per row, ending a row after each odd index. The system default and the
     * first language share row one, and an odd total leaves one button alone on the last row.
     */
    private void recreateLanguagesTable() {
        languageTable.clearChildren();

        for (int i = 0; i < languageButtons.size; i++) {
            languageTable.add(languageButtons.get(i)).pad(15, 15, 30, 30).size(550, 207);
            if (i % 2 == 1)
                languageTable.row();
        }
        languageTable.pack();
    }

    /**
     * An empty or null stored language selects the system-default button. Otherwise the first
     * button whose locale has the stored language code is selected. Selection is by the button's
     * text through ButtonGroup.setChecked.
     */
    public void refreshLanguageButtons() {
        if (myGame.preferences.getLanguage() == null || myGame.preferences.getLanguage().isEmpty())
            languageGroup.setChecked(languageButtons.first().getText().toString());
        else {
            for (LanguageButton languageButton : languageButtons) {
                // The system-default button is skipped because its locale is null. Only the
                // language code is compared, so the region part of a locale plays no part in the
                // match.
                if (!languageButton.isSystemDefault() && languageButton.getLocale().getLanguage().equals(myGame.preferences.getLanguage())) {
                    languageGroup.setChecked(languageButton.getText().toString());
                    break;
                }
            }
        }
    }

    /**
     * Sets the text that the button's click listener compares with SIGN_OUT to choose between
     * logging out and logging in, and then calls parentReconstruct.
     */
    public void refreshGooglePlayButton() {

        if(myGame.platformServices.isLoggedIn()) {
            googlePlayButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SIGN_OUT.value));
        } else {
            googlePlayButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SIGN_IN.value));
        }

        parentReconstruct();
    }

    /**
     * Copies preferences into the controls without letting the sync write stale values back. The
     * slider listeners are detached because each of them would mark its channel enabled.
     */
    private void refreshAllValues() {

        // PERFORM UI SYNCHRONIZATION ONLY -> REMOVE LISTENERS & MANUALLY CHANGE VALUES
        musicSlider.removeListener(musicSliderListener);
        soundSlider.removeListener(soundSliderListener);

        musicSlider.setValue(myGame.preferences.getMusicVolume());
        soundSlider.setValue(myGame.preferences.getSoundVolume());

        musicSlider.addListener(musicSliderListener);
        soundSlider.addListener(soundSliderListener);

        // A stored volume of 0 always shows the button unchecked. For example, music enabled with
        // volume 0 gives unchecked, and the direct call below then stores music as disabled.
        musicButton.setChecked(myGame.preferences.getMusicVolume() == 0 ? false : myGame.preferences.isMusicEnabled());
        soundButton.setChecked(myGame.preferences.getSoundVolume() == 0 ? false : myGame.preferences.isSoundEnabled());

        // A null event skips the click sound, while the slider colour and the stored enabled flag
        // are still applied from the new checked state.
        clickListenerArrayMap.get(musicButton).clicked(null, 0, 0);
        clickListenerArrayMap.get(soundButton).clicked(null, 0, 0);

        refreshLanguageButtons();
        refreshGooglePlayButton();
        notificationToggle.setChecked(myGame.preferences.isUserSettingNotificationEnabled());
        // The notification and haptic toggles are set from preferences. Language fonts are synced
        // last, from whichever language button refreshLanguageButtons checked.
        hapticToggle.setChecked(myGame.preferences.isHapticEnabled());

        // SYNC LANGUAGE
        onLanguageChange();
    }
}
