/*
 * Simple pop-up whose one close button plays the click sound and closes it through the windows
 * manager. Unlike the other pop-ups, its title and message are not taken from the bundle. setTexts
 * supplies them, while refreshLocalization only updates the fonts and the close label.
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
 * Generic window with a title, a message and a single close button. The title and message start
 * empty and are filled in by the caller through setTexts.
 */
public class BasicMessageWindow extends AbstractWindow {
    private AbstractPopUpButton close;

    private Label title;
    private Label message;

    public BasicMessageWindow(MyGame myGame) {
        super(myGame);

        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        // Text-only button using the background patch inherited from AbstractWindow.
        close = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont()
        , null, buttonBackgroundPatch);

        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(BasicMessageWindow.this);
            }
        });

        hide(true);
    }

    public void setTexts(String titleText, String messageText) {
        title.setText(titleText);
        message.setText(messageText);
        // The layout is refreshed because new texts can change the size of the title and the
        // wrapped message.
        refreshLayout();
    }

    @Override
    protected void refreshLocalization() {
        // Fonts are swapped but the title and message text are left alone, since those come from
        // setTexts.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    /**
     * No configured values appear in this window, so there is nothing to refresh.
     */
    protected void refreshConfig() {

    }

    @Override
    protected void refreshColors() {
        // The single button takes the call-to-action colour.
        close.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        clearChildren();
        // Same layout as the other pop-ups: the title at 80% width, a full-width message, 100-unit
        // gaps, then the button column. pack runs before refreshPosition so the final size is
        // known.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0,0,100,0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0,0,100,0);
        row();
        add(getButtonsTableVertical(close));
        pack();
        refreshPosition();

        addCloseButton();
    }
}
