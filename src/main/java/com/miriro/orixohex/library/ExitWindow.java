/*
 * Confirmation pop-up for leaving the game. Quit closes the window and asks libGDX to exit the
 * application, while cancel only closes the window. Both buttons play the click sound first. All
 * four texts start empty and are filled from the bundle in refreshLocalization. reconstruct lays
 * out the title, the message and the two buttons in a column.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class ExitWindow extends AbstractWindow {
    private AbstractPopUpButton quit;
    private AbstractPopUpButton cancel;

    private Label title;
    private Label message;

    public ExitWindow(MyGame myGame) {
        super(myGame);

        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        quit = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont()
                , null, buttonBackgroundPatch);
        cancel = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont()
                , null, buttonBackgroundPatch);

        quit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The window is closed before Gdx.app.exit, which requests shutdown rather than
                // stopping the app at once.
                myGame.windowsManager.closeWindow(ExitWindow.this);

                Gdx.app.exit();
            }
        });

        cancel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(ExitWindow.this);
            }
        });

        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // Every label and button gets its font for the current locale and its text from the
        // bundle, and each style is set again so the new font applies.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.EXIT_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.EXIT_WINDOW_MESSAGE.value));

        quit.getStyle().font = myGame.localizationManager.getSmallFont();
        quit.setStyle(quit.getStyle());
        quit.setText(myGame.localizationManager.getBundle().get(MyBundle.EXIT.value));

        cancel.getStyle().font = myGame.localizationManager.getSmallFont();
        cancel.setStyle(cancel.getStyle());
        cancel.setText(myGame.localizationManager.getBundle().get(MyBundle.CANCEL.value));
    }

    /**
     * No configured values appear in this window, so there is nothing to refresh.
     */
    protected void refreshConfig() {

    }

    @Override
    protected void refreshColors() {
        // Only quit takes the call-to-action colour, which sets it apart from cancel.
        quit.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        // Rebuilt from scratch: the title at 80% width, a full-width wrapped message with 100-unit
        // bottom gaps, then quit and cancel passed in that order to the vertical button table.
        clearChildren();
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0,0,100,0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0,0,100,0);
        row();
        add(getButtonsTableVertical(quit, cancel));
        // pack gives the table its size before refreshPosition places it.
        pack();
        refreshPosition();

        addCloseButton();
    }
}
