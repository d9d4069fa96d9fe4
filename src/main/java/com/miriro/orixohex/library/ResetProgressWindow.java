/*
 * Implements a confirmation pop-up for erasing all saved progress. Confirming sends the game to
 * the splash screen, fades music back in, resets the progress stored in preferences and hides the
 * pop-up. Cancelling closes the pop-up through windowsManager. Texts and fonts are applied in
 * refreshLocalization, and reconstruct lays out the title, the message and the two stacked
 * buttons, then adds a close button.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.utils.AppSpecificUtils;

/**
 * A pop up that asks the user to confirm resetting all game progress
 */
public class ResetProgressWindow extends AbstractWindow{

    private Label title;
    private Label message;

    private AbstractPopUpButton confirm;
    private AbstractPopUpButton cancel;

    /**
     * Constructor... nothing much
     *
     * @param orixoHex the instance of orixoHex
     */
    public ResetProgressWindow(final MyGame orixoHex) {
        super(orixoHex);
        // Pretty it up
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(orixoHex.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(orixoHex.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // Initialize buttons
        confirm = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        cancel = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        confirm.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play click sound, go back to the splash screen, reset the progress and hide this window
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                // The false argument is passed to transitionToSplashScreen as is. Music fading and
                // the progress reset follow, and the window hides itself.
                orixoHex.transitionToSplashScreen(false);
                orixoHex.musicSoundManager.fadeInMusic();
                orixoHex.preferences.resetProgress();
                // Hides directly with hide(false) rather than through windowsManager.closeWindow,
                // which the cancel button uses.
                hide(false);
            }
        });

        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play click sound, then close this window
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                // Closes through the manager with the explicit outer instance, since this inside
                // the listener refers to the ClickListener.
                orixoHex.windowsManager.closeWindow(ResetProgressWindow.this);
            }
        });

        hide(true);
    }


    /**
     * refreshing the localization strings
     */
    @Override
    protected void refreshLocalization() {
        // Each font is written into the existing style and passed back through setStyle, so the
        // widget re-measures before its localized text is set.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET_PROGRESS_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET_PROGRESS_WINDOW_MESSAGE.value));

        confirm.getStyle().font = myGame.localizationManager.getSmallFont();
        confirm.setStyle(confirm.getStyle());
        confirm.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET.value));

        cancel.getStyle().font = myGame.localizationManager.getSmallFont();
        cancel.setStyle(cancel.getStyle());
        cancel.setText(myGame.localizationManager.getBundle().get(MyBundle.CANCEL.value));
    }

    /**
     * This refreshes the colors... guess what they do
     */
    @Override
    protected void refreshColors() {
        // Only the confirm button is highlighted; cancel keeps the default background.
        confirm.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    /**
     * This just reconstructs the menu
     */
    @Override
    protected void reconstruct() {
        // Rebuilds from scratch: the title at 80% of the window width and the message at full
        // width, each with 100 units of bottom padding, then confirm stacked above cancel.
        clearChildren();

        // The regular stuff
        add(title).expandX().prefWidth(getWidth() * .8f).pad(0f, 0f, 100f, 0f);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0f, 0f, 100f, 0f);
        row();
        add(getButtonsTableVertical(confirm, cancel));
        pack();

        // Refresh the pop's position and add the close button
        refreshPosition();
        // Added after the packed size and position are known, because clearChildren at the start
        // removed the previous close button.
        addCloseButton();
    }

    /**
     * Does nothing; the pop-up has no configuration-dependent content.
     */
    protected void refreshConfig() {
    }
}
