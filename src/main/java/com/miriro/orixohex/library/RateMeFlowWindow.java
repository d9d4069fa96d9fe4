/*
 * Shows a rating prompt with three stages inside a scene2d window. It first asks whether the
 * player enjoys the game, then moves to a rating request or a feedback request. One yes/no pair of
 * buttons is reused across the stages: setFlowState swaps which ClickListeners are attached and
 * rewrites the message and button texts through refreshFlowStateMessageAndButtons, either at once
 * or behind a fade. Each answer is logged as an analytics event and saved in preferences as a
 * RateMeFlowStatus, and most answers then close the window through windowsManager. Every display
 * restarts the flow at ENJOYING and marks the window as shown for this session.
 */
package com.miriro.orixohex.library;

import static com.badlogic.gdx.math.Interpolation.fade;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class RateMeFlowWindow extends AbstractWindow{
    /**
     * The label with the title of this menu.
     */
    private Label title;

    /**
     * The label with the main message on this menu
     */
    private Label message;
    /**
     * Height of a three-line message, measured in the constructor and used as the message cell's
     * minHeight in reconstruct, so the window keeps room for three lines even when a stage's text
     * is shorter.
     */
    private float messageMinHeight;

    /**
     * No button, for the popup where user clicks on buttons
     */
    private AbstractPopUpButton noButton;

    /**
     * Yes button, for the popup where user clicks on buttons to answer the questions
     */
    private AbstractPopUpButton yesButton;

    /**
     * Maybe button, for the popup where user clicks on buttons
     */
    private AbstractPopUpButton maybeButton;

    /**
     * Set on each display and never cleared in this class; it lives only in this object and is not
     * written to preferences.
     */
    private boolean wasShownDuringSession;

    /**
     * Stage whose texts and listeners are currently applied. The constructor starts it at
     * ENJOYING, and setFlowState changes it before it rebuilds anything.
     */
    private UiFlowState currentUiFlowState;
    /**
     * ENJOYING leads to RATING on a yes and to FEEDBACK on a no; RATING and FEEDBACK both end the
     * flow on either answer.
     */
    public enum UiFlowState {
        ENJOYING, RATING, FEEDBACK
    }

    /**
     * Value saved through preferences.setRateMeFlowStatus; each listener below writes the one
     * constant that matches its stage and answer.
     */
    public enum RateMeFlowStatus {
        NONE, NO_ENJOYING, YES_ENJOYING, NO_FEEDBACK, YES_FEEDBACK, NO_RATING, MAYBE_RATING, YES_RATING
    }

    /**
     * A constructor that just takes the orixo hex instance and does some initialization and some other stuff
     *
     * @param orixoHex the orixo hex instance
     */
    public RateMeFlowWindow(MyGame orixoHex) {
        super(orixoHex);

        // This (false) means that you can't exit the pop-up by clicking on the screen, (you have to click on a button)
        setCloseOnOutsideTouch(false);

        // Pretty it up
        currentUiFlowState = UiFlowState.ENJOYING;
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(orixoHex.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);


        message = new Label("", AppSpecificUtils.getDefaultLabelStyle(orixoHex.localizationManager.getSmallFont()));
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.top);
        // Three short lines of dummy text, set only to measure the label's preferred height;
        // refreshFlowStateMessageAndButtons replaces it before the window is seen.
        message.setText("a\na\na");
        messageMinHeight = message.getPrefHeight();

        // Initialize buttons
        noButton = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        yesButton = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        maybeButton = new AbstractPopUpButton("", orixoHex.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        // The "no" answer at ENJOYING moves on to FEEDBACK with a fade instead of closing. It is
        // the only answer that also increments the displayed-count preference, for example from 2
        // to 3.
        notReallyEnjoying = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                setFlowState(UiFlowState.FEEDBACK, false);
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "notEnjoying");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.NO_ENJOYING);
                orixoHex.preferences.setRateMeWindowDisplayedCount(orixoHex.preferences.getRateMeWindowDisplayedCount() + 1);
            }
        };
        // The "yes" answer at ENJOYING moves on to RATING with a fade and keeps the window open.
        yesEnjoying = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                setFlowState(UiFlowState.RATING, false);
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "yesEnjoying");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.YES_ENJOYING);
            }
        };
        noRating = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                // The window is looked up through windowsManager rather than passed as this, so
                // the close goes through the manager's registered instance.
                orixoHex.windowsManager.closeWindow(orixoHex.windowsManager.getRateMeFlowWindow());
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "noRating");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.NO_RATING);
            }
        };
        maybeRating = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                orixoHex.windowsManager.closeWindow(orixoHex.windowsManager.getRateMeFlowWindow());
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "maybeRating");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.MAYBE_RATING);
            }
        };
        yesRating = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                orixoHex.windowsManager.closeWindow(orixoHex.windowsManager.getRateMeFlowWindow());
                // When the platform's review request reports false, the older rating window is
                // shown instead, so the player still gets a way to rate.
                if (!orixoHex.platformServices.tryToRequestReview()) {
                    orixoHex.windowsManager.displayWindow(orixoHex.windowsManager.getLegacyRateMeWindow());
                }
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "yesRating");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.YES_RATING);
            }
        };
        noFeedback = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                orixoHex.windowsManager.closeWindow(orixoHex.windowsManager.getRateMeFlowWindow());
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "noFeedback");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.NO_FEEDBACK);
            }
        };
        yesFeedback = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                orixoHex.assets.playSound(Assets.SOUND_CLICK);
                orixoHex.windowsManager.closeWindow(orixoHex.windowsManager.getRateMeFlowWindow());
                // Opens a feedback form whose query already carries the platform name; on any
                // application type other than Android or iOS no page is opened, but the event and
                // status are still recorded.
                if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    Gdx.net.openURI("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=pp_url&entry.1591633300=Android&entry.1054368699=Orixo+Hex+Feedback");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=pp_url&entry.1591633300=iOS&entry.1054368699=Orixo+Hex+Feedback");
                }
                orixoHex.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value,
                        "yesFeedback");
                orixoHex.preferences.setRateMeFlowStatus(RateMeFlowStatus.YES_FEEDBACK);
            }
        };

        // Hide the window for now
        hide(true);
    }

    public boolean wasShownDuringSession() {
        return wasShownDuringSession;
    }

    @Override
    void display() {
        super.display();
        // Marked before setFlowState so that wasShownDuringSession already returns true during the
        // first layout pass.
        wasShownDuringSession = true;
        // Restarts at ENJOYING without animation, so a reopened window never keeps the stage where
        // the player left it.
        setFlowState(UiFlowState.ENJOYING, true);
    }

    public void setFlowState(UiFlowState nextFlowState, boolean quick) {
        // Clears any pending fade first, so an older transition's run() cannot later overwrite the
        // texts with a stale stage.
        message.clearActions();
        yesButton.clearActions();
        noButton.clearActions();
        maybeButton.clearActions();

        // Stored before the text refresh runs, because refreshFlowStateMessageAndButtons reads
        // this field, both here and inside the delayed run().
        currentUiFlowState = nextFlowState;

        // The quick path re-enables touch, swaps the texts and rebuilds the layout at once;
        // display uses it so the first frame is already correct.
        if (quick) {
            maybeButton.setTouchable(Touchable.enabled);
            yesButton.setTouchable(Touchable.enabled);
            noButton.setTouchable(Touchable.enabled);
            refreshFlowStateMessageAndButtons();
            parentReconstruct();
        } else {
            // Buttons stay untouchable until their fade animation is done
            noButton.setTouchable(Touchable.disabled);
            yesButton.setTouchable(Touchable.disabled);

            // Fades out over 0.2s, swaps the text and rebuilds the layout while the message is
            // invisible, then fades back in over 0.2s, about 0.4s in all.
            message.addAction(sequence(fadeOut(.2f, fade),
                    run(() -> {
                        refreshFlowStateMessageAndButtons();
                        parentReconstruct();
                    }),
                    fadeIn(.2f, fade)));

            // A button becomes touchable again at the end of its 0.2s fade-out, so it can be
            // clicked while it fades back in with the new text.
            yesButton.addAction(sequence(fadeOut(.2f, fade),
                    Actions.touchable(Touchable.enabled),
                    fadeIn(.2f, fade)));
            noButton.addAction(sequence(fadeOut(.2f, fade),
                    Actions.touchable(Touchable.enabled),
                    fadeIn(.2f, fade)));
        }

        // Every listener a button might hold is removed first, so exactly one listener per button
        // remains after the branch below. Removing a listener that is not attached has no effect.
        yesButton.removeListener(yesEnjoying);
        yesButton.removeListener(yesRating);
        yesButton.removeListener(yesFeedback);
        noButton.removeListener(notReallyEnjoying);
        noButton.removeListener(noRating);
        noButton.removeListener(noFeedback);
        noButton.removeListener(maybeRating);

        // The listeners switch right away while the texts change only after the fade; the animated
        // path has just made both buttons untouchable, so a click cannot reach the new listener
        // before the texts update.
        if (currentUiFlowState == UiFlowState.ENJOYING) {
            yesButton.addListener(yesEnjoying);
            noButton.addListener(notReallyEnjoying);
        } else if (currentUiFlowState == UiFlowState.RATING) {
            yesButton.addListener(yesRating);
            noButton.addListener(maybeRating);
        } else { // FEEDBACK
            yesButton.addListener(yesFeedback);
            noButton.addListener(noFeedback);
        }
    }

    // This is the listener for the ENJOYING stage (The default one at the beginning).
    private ClickListener notReallyEnjoying;
    private ClickListener yesEnjoying;

    // This is the listener for the RATING stage. Usually when the player loves our app
    private ClickListener noRating;
    /**
     * In the RATING stage this listener is attached to noButton, which is labelled "maybe later"
     * there.
     */
    private ClickListener maybeRating;
    private ClickListener yesRating;

    // This is the listener for the FEEDBACK stage.
    private ClickListener noFeedback;
    private ClickListener yesFeedback;

    /**
     * This method refreshes the localization of this window
     */
    @Override
    protected void refreshLocalization() {
        // The font is written into the label's existing style and then passed back through
        // setStyle, which makes the label re-measure with the new font.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        // The localized title is a format pattern, and the localized game title is inserted into
        // it.
        title.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_TITLE.value), myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());

        noButton.getStyle().font = myGame.localizationManager.getSmallFont();
        noButton.setStyle(noButton.getStyle());

        maybeButton.getStyle().font = myGame.localizationManager.getSmallFont();
        maybeButton.setStyle(maybeButton.getStyle());

        yesButton.getStyle().font = myGame.localizationManager.getSmallFont();
        yesButton.setStyle(yesButton.getStyle());

        // Re-applies the texts of the current stage, so a language change mid-flow keeps the
        // player on the same question.
        refreshFlowStateMessageAndButtons();
    }

    /**
     * Only ENJOYING formats its message with the game title. RATING and FEEDBACK both label the
     * yes button with the same "sure" string.
     */
    private void refreshFlowStateMessageAndButtons() {
        if (currentUiFlowState == UiFlowState.ENJOYING) {
            message.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_MESSAGE_ENJOYING.value), myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

            noButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_NOT_REALLY.value));
            yesButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_YES.value));
        } else if (currentUiFlowState == UiFlowState.RATING) {
            message.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_MESSAGE_RATING.value));

            noButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_MAYBE_LATER.value));
            yesButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_SURE.value));
        } else { // FEEDBACK
            message.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_MESSAGE_FEEDBACK.value));

            noButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_NO_THANKS.value));
            yesButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_SURE.value));
        }
    }

    /**
     * This refreshes the other colors of this window
     */
    @Override
    protected void refreshColors() {
        // Only the yes button gets the call-to-action color; the other buttons keep their default
        // background.
        yesButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    /**
     * This reconstructs the menu window
     */
    @Override
    protected void reconstruct() {
        // Rebuilds the table from scratch. The title cell takes 80% of the window width, the
        // message cell the full width, and each is followed by 100 units of padding.
        clearChildren();

        add(title).expandX().prefWidth(getWidth() * .8f).padBottom(100f);
        row();
        add(message).expandX().prefWidth(getWidth()).padBottom(100f).minHeight(messageMinHeight);
        row();
        // Only the yes and no buttons go into the layout, stacked vertically with yes first.
        add(getButtonsTableVertical(yesButton, noButton));
        pack();

        // Called after pack() so the position is computed from the packed size.
        refreshPosition();
    }

    /**
     * Does nothing; this window's content depends only on localization, colors and the flow state.
     */
    protected void refreshConfig() {
    }
}
