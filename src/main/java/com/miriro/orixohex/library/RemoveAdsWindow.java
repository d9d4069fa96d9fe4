/*
 * Implements a pop-up that offers ad removal. Its store button opens the store window, and its
 * close button shuts the pop-up through windowsManager. Each click, and each showing through
 * onShow, is logged under the same analytics event with a different string. Texts and fonts are
 * applied in refreshLocalization, and reconstruct lays out the title, the message and the two
 * stacked buttons, then adds the window's close button.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class RemoveAdsWindow extends AbstractWindow {

    private Label title;
    private Label message;
    /**
     * Package-visible rather than private. It holds the store image shown as the store button's
     * icon.
     */
    TextureRegionDrawable storeDrawable;
    private AbstractPopUpButton store;
    private AbstractPopUpButton close;

    /**
     * Constructor... nothing much
     *
     * @param orixoHex the instance of orixoHex
     */
    public RemoveAdsWindow(final MyGame orixoHex) {
        super(orixoHex);

        // Pretty it up
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(orixoHex.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(orixoHex.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // The asset region is wrapped in a new TextureRegion before it becomes the store button's
        // drawable.
        storeDrawable = new TextureRegionDrawable(new TextureRegion(orixoHex.assets.getRegion(Assets.RegionName.STORE_IMAGE)));
        // Initialize buttons
        store = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), storeDrawable, buttonBackgroundPatch);
        close = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        // This window is not closed here, so the store window is displayed on top of it.
        store.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play click sound, and make a firebase event, then display the store window
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value,
                        "store");
                orixoHex.windowsManager.displayWindow(orixoHex.windowsManager.getStoreWindow());
            }
        });

        // Logs the event before playing the sound, which is the reverse of the store button's
        // order; neither step depends on the other.
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Make a firebase event, play click sound, then close this window
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value,
                        "close");
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                orixoHex.windowsManager.closeWindow(RemoveAdsWindow.this);
            }
        });

        hide(true);
    }

    /**
     * Runs each time the pop-up is shown, so the "show" count can be compared with the "store" and
     * "close" clicks.
     */
    @Override
    protected void onShow() {
        // On show, log event
        myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value,
                "show");
    }

    /**
     * refreshing the localization strings
     */
    @Override
    protected void refreshLocalization() {
        // Every font is reassigned through getStyle() and setStyle() so that the labels and
        // buttons re-measure after a language change.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.REMOVE_ADS_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.REMOVE_ADS_WINDOW_MESSAGE.value));


        store.getStyle().font = myGame.localizationManager.getSmallFont();
        store.setStyle(store.getStyle());
        store.setText(myGame.localizationManager.getBundle().get(MyBundle.REMOVE_ADS_BUTTON.value));

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    /**
     * This refreshes the colors... guess what they do
     */
    @Override
    protected void refreshColors() {
        // Both buttons get the call-to-action color.
        store.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        close.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    /**
     * This just reconstructs the menu
     */
    @Override
    protected void reconstruct() {
        clearChildren();

        // The regular stuff
        add(title).expandX().prefWidth(getWidth() * .8f).pad(0f, 0f, 100f, 0f);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0f, 0f, 100f, 0f);
        row();
        add(getButtonsTableVertical(store, close));
        pack();

        // Refresh the pop's position and add the close button
        refreshPosition();
        // Added after refreshPosition, once the packed size and position are known, because
        // clearChildren at the start removes everything, including any earlier close button.
        addCloseButton();
    }

    /**
     * Nothing to refresh in the config
     */
    protected void refreshConfig() {
    }
}
