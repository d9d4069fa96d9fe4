/*
 * Presents a modal prompt asking the player to rate the game, with three choices that each log an
 * analytics event, play a click sound, store a LegacyRateMeStatus in preferences and close the
 * window through the windows manager. Widgets are created once in the constructor with empty text.
 * refreshLocalization fills in their text and fonts, refreshColors tints the buttons and
 * reconstruct lays them out, so what the window shows depends on those base-class hooks running
 * after construction. display records that the prompt appeared, and callers can query this through
 * wasShownDuringSession.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.LegacyRateMeStatus;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class LegacyRateMeWindow extends AbstractWindow {
    private AbstractPopUpButton rateMe;
    private AbstractPopUpButton maybeLater;
    private AbstractPopUpButton never;
    private Label title;
    private Label message;
    /**
     * Set to true on display and never cleared in this class, so once the window has been
     * displayed it stays true for the rest of this instance's life.
     */
    private boolean wasShownDuringSession;

    public LegacyRateMeWindow(MyGame myGame) {
        super(myGame);

        // Outside taps are ignored, so the window closes only through one of its three buttons.
        setCloseOnOutsideTouch(false);

        // Labels start empty because their text comes from refreshLocalization, which lets it
        // follow the current language.
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        rateMe = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        maybeLater = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        never = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        rateMe.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.LEGACY_RATE_ME_WINDOW_EVENT.value, "rate me");
                // The store page opens only on Android and iOS. On any other application type the
                // click still logs the event, plays the sound, saves RATED and closes the window.
                if (Gdx.app.getType().equals(Application.ApplicationType.Android))
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_PLAY_STORE_APP_ID");
                else if (Gdx.app.getType().equals(Application.ApplicationType.iOS))
                    Gdx.net.openURI("https://apps.apple.com/app/idYOUR_APP_STORE_ID");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The status is saved before the window closes, so the stored choice is already
                // recorded when closing happens.
                myGame.preferences.setLegacyRateMeStatus(LegacyRateMeStatus.RATED);
                myGame.windowsManager.closeWindow(LegacyRateMeWindow.this);
            }
        });
        maybeLater.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.LEGACY_RATE_ME_WINDOW_EVENT.value, "maybe later");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.preferences.setLegacyRateMeStatus(LegacyRateMeStatus.LATER);
                myGame.windowsManager.closeWindow(LegacyRateMeWindow.this);
            }
        });
        never.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.LEGACY_RATE_ME_WINDOW_EVENT.value, "never");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.preferences.setLegacyRateMeStatus(LegacyRateMeStatus.NEVER);
                myGame.windowsManager.closeWindow(LegacyRateMeWindow.this);
            }
        });

        // hide(true) is called last, after every widget and listener exists.
        hide(true);
    }

    public boolean wasShownDuringSession() {
        return wasShownDuringSession;
    }

    @Override
    void display() {
        // The base display runs before the flag is set.
        super.display();
        wasShownDuringSession = true;
    }

    @Override
    protected void refreshLocalization() {
        // The shared style object gets the current font, and setStyle then reapplies it so the
        // label picks up the new font. The same pattern repeats for each widget below.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        // The localized title is a format string with the localized game title substituted in. For
        // example, a pattern "Enjoying %s?" would yield that question with the game's name.
        title.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_TITLE.value), myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_MESSAGE.value));

        rateMe.getStyle().font = myGame.localizationManager.getSmallFont();
        rateMe.setStyle(rateMe.getStyle());
        rateMe.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_NOW_OPTION.value));

        maybeLater.getStyle().font = myGame.localizationManager.getSmallFont();
        maybeLater.setStyle(maybeLater.getStyle());
        maybeLater.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_LATER_OPTION.value));

        never.getStyle().font = myGame.localizationManager.getSmallFont();
        never.setStyle(never.getStyle());
        never.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_NEVER_OPTION.value));
    }

    protected void refreshConfig() {

    }

    @Override
    protected void refreshColors() {
        // All three buttons share the call-to-action color, so none is tinted differently from the
        // others.
        rateMe.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        maybeLater.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        never.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        clearChildren();

        // Widths are fractions of the window's current width, read before pack resizes it. The
        // title is held to 80 percent of it, for example 400 for a 500-wide window.
        add(title).expandX().prefWidth(getWidth()*0.8f).padBottom(100);
        row();
        add(message).expandX().prefWidth(getWidth()).padBottom(100);
        row();
        add(getButtonsTableVertical(rateMe, maybeLater, never));

        // pack resizes the window to its content's preferred size. refreshPosition runs afterwards
        // because the size it positions by has just changed.
        pack();
        refreshPosition();
    }
}
