/*
 * Pop-up that offers more hints three ways: watching a rewarded video, opening the store window,
 * or closing. The constructor builds the labels, icons and buttons. It wires each button to play
 * the click sound, do its action, and log an ADD_MORE_HINTS_POPUP_EVENT tagged with the button's
 * name. A single rewarded-ad listener credits the hints and reports back through toasts.
 * refreshLocalization and refreshConfig fill every text, putting the hint reward from
 * GlobalConstants into the message and the watch-ad label, and reconstruct rebuilds the layout
 * from the title, the message and a vertical button column.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.managers.services.GoogleAdsServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class AddMoreHintsWindow extends AbstractWindow {
    private AbstractPopUpButton watchAd;
    private AbstractPopUpButton store;
    private AbstractPopUpButton close;

    private Label title;
    private Label message;

    private TextureRegionDrawable unitPixel;

    private TextureRegionDrawable hintDrawable;
    private TextureRegionDrawable watchAdDrawable;
    private TextureRegionDrawable storeDrawable;

    private RewardedAdEventListener rewardedAdEventListener;

    public AddMoreHintsWindow(MyGame myGame) {
        super(myGame);

        title = new Label(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_TITLE.value),
                AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("",
                AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        // Assigned before the buttons are built because all three take it as their background.
        buttonBackgroundPatch = new NinePatchDrawable(
                myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        hintDrawable= new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.HINT_IMAGE)));
        watchAdDrawable= new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.WATCH_AD_IMAGE)));
        storeDrawable= new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.STORE_IMAGE)));

        watchAd = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont()
                , watchAdDrawable, buttonBackgroundPatch);
        store = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont()
                , storeDrawable, buttonBackgroundPatch);
        // No icon is passed, so the close button shows text only.
        close = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont()
                , null, buttonBackgroundPatch);

        // One listener instance is passed on every watch-ad click, so the outcome of any attempt
        // comes back through these two overrides.
        rewardedAdEventListener = new RewardedAdEventListener(){
            @Override
            public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardedType) {
                super.onUserDidEarnReward(rewardedType);
                // Adds the configured reward to the stored count: with 2 hints saved and a reward
                // of 3, the new value is 5. The game screen's top UI is then refreshed so its
                // counter shows the new total.
                myGame.preferences.setNumberOfHints(
                        myGame.preferences.getNumberOfHints() + GlobalConstants.getInstance().rewardedAdConfig.getHintReward());
                myGame.gameScreen.refreshTopUi();
                // The localized pattern gets the same reward count as its argument, so the toast
                // matches the amount just added.
                toast(String.format(myGame.localizationManager.getBundle().get(MyBundle.REWARD_AD_HINT_MESSAGE.value),
                        GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
            }

            @Override
            public void onTriedToShowAdButVideoIsLoading() {
                super.onTriedToShowAdButVideoIsLoading();
                toast(myGame.localizationManager.getBundle().get(MyBundle.REWARD_AD_IS_LOADING.value));
            }
        };

        watchAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                // Only requests the ad; hints are credited only when the listener's
                // onUserDidEarnReward runs.
                myGame.googleAdsServices.tryToShowRewardedVideoAd(GoogleAdsServices.RewardType.HINT,
                        rewardedAdEventListener);

                // The event is logged on every click, whether or not an ad ends up showing.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.ADD_MORE_HINTS_POPUP_EVENT.value,
                        "watchAd");
            }
        });

        store.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The store window is displayed first and this pop-up is closed after, so the
                // player goes straight from one to the other.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
                myGame.windowsManager.closeWindow(AddMoreHintsWindow.this);

                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.ADD_MORE_HINTS_POPUP_EVENT.value,
                        "store");
            }
        });

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(AddMoreHintsWindow.this);

                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.ADD_MORE_HINTS_POPUP_EVENT.value,
                        "close");
            }
        });

        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // Each control's style gets the current font and is then set again so the new font takes
        // effect; the title, store and close texts come straight from the bundle.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());

        watchAd.getStyle().font = myGame.localizationManager.getSmallFont();
        watchAd.setStyle(watchAd.getStyle());

        // Sets the two reward-dependent texts, after watchAd already has its new font.
        refreshConfig();

        store.getStyle().font = myGame.localizationManager.getSmallFont();
        store.setStyle(store.getStyle());
        store.setText(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_UNLIMITED_HINTS.value));

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    /**
     * Kept apart from refreshLocalization so the two reward-dependent texts can be rebuilt on
     * their own; both format their localized pattern with the current hint reward from
     * GlobalConstants.
     */
    protected void refreshConfig() {
        message.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_MESSAGE.value),
                GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));

        watchAd.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_WATCH_AD.value),
                GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
    }

    @Override
    protected void refreshColors() {
        // Only the two ways of getting hints use the call-to-action colour; close keeps its
        // default background.
        store.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        watchAd.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        // Children are cleared first so repeated rebuilds don't stack duplicate rows.
        clearChildren();
        // The title gets 80% of the window width and the message the full width, each with 100
        // units of bottom padding before the next row.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0,0,100,0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0,0,100,0);
        row();
        add(getButtonsTableVertical(watchAd, store, close));
        // pack sizes the table to its rows before refreshPosition places it, and the close button
        // is added only after the layout is done.
        pack();
        refreshPosition();

        addCloseButton();
    }
}
