/*
 * Shows a two-step ad consent window. Step 1 explains the choice and offers personalized ads,
 * non-personalized ads or the ad-free purchase. Step 2 confirms the choice and offers a single
 * close button. Either ad choice writes the status to preferences, tells the ad service whether
 * ads are personalized, logs an analytics event and rebuilds the window as step 2, which then asks
 * the game to load and show ads. The labels and buttons are built once and reused by both layouts.
 * currentStep records which layout is active so reconstruct can rebuild the same one, while
 * display always restarts at step 1.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.Theme.ColorUtils;
import com.miriro.orixohex.customButtons.MyTextButton;
import com.miriro.orixohex.enums.GDPRStatus;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.Assets;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class GDPRConsentWindow extends AbstractWindow {
    /**
     * Holds 1 while the choice layout is shown and 2 after a choice; reconstruct reads it to
     * decide which layout to rebuild.
     */
    private int currentStep;
    /**
     * Scale for the plain intro texts and the link; messageB uses fontScaleBigger with its bold
     * font, so the middle paragraph is drawn larger than the others.
     */
    private float fontScaleDefault = 0.9f;
    private float fontScaleBigger = 1.01f;

    private Label title;
    private Label messageA;
    private Label messageB;
    private Label messageC;
    /**
     * Confirmation text of step 2; its current text is also what reconstruct passes back into
     * goToStep2.
     */
    private Label messageStep2;
    private MyTextButton learnMoreLink;
    private AbstractPopUpButton targeted;
    private AbstractPopUpButton untargeted;
    private AbstractPopUpButton payAdFree;
    private AbstractPopUpButton close;

    public GDPRConsentWindow(final MyGame myGame) {
        super(myGame);
        // Touches outside the window do not close it, so the prompt can only be left through its
        // buttons.
        setCloseOnOutsideTouch(false);

        // Every label and button starts with empty text; refreshLocalization fills in the texts
        // and fonts.
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        // The labels are not hit targets, so touches pass on to whatever lies under them.
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        messageA = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        messageA.setTouchable(Touchable.disabled);
        messageA.setWrap(true);
        messageA.setAlignment(Align.center);
        messageA.setFontScale(fontScaleDefault);

        messageB = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFontBoldGdpr()));
        messageB.setTouchable(Touchable.disabled);
        messageB.setWrap(true);
        messageB.setAlignment(Align.center);
        messageB.setFontScale(fontScaleBigger);

        messageC = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        messageC.setTouchable(Touchable.disabled);
        messageC.setWrap(true);
        messageC.setAlignment(Align.center);
        messageC.setFontScale(fontScaleDefault);

        messageStep2 = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getSmallFont()));
        messageStep2.setTouchable(Touchable.disabled);
        messageStep2.setWrap(true);
        messageStep2.setAlignment(Align.center);
        messageStep2.setFontScale(fontScaleDefault);

        learnMoreLink = new MyTextButton("", myGame.localizationManager.getSmallFont());
        learnMoreLink.setForegroundColor(ColorUtils.HYPER_LINK);
        learnMoreLink.getLabel().setWrap(true);
        learnMoreLink.getLabel().setFontScale(fontScaleDefault);

        // All four buttons share the inherited buttonBackgroundPatch and get their text from
        // refreshLocalization.
        targeted = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        untargeted = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        payAdFree = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        close = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        targeted.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The status is stored and the ad service is told the choice before goToStep2, so
                // the ad loading that goToStep2 triggers runs after the choice has been passed on.
                myGame.preferences.setGdprConsentStatus(GDPRStatus.PERSONALIZED.value);
                myGame.googleAdsServices.setPersonalizedStatus(true);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "targetedAds");
                goToStep2(myGame.localizationManager.getBundle().get(MyBundle.GDPR_DECISION_MESSAGE_TARGETED.value));
            }
        });
        untargeted.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Same flow as the targeted button, but with the non-personalized status, false
                // for the ad service and the non-targeted confirmation text.
                myGame.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
                myGame.googleAdsServices.setPersonalizedStatus(false);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "nonTargetedAds");
                goToStep2(myGame.localizationManager.getBundle().get(MyBundle.GDPR_DECISION_MESSAGE_NON_TARGETED.value));
            }
        });
        payAdFree.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // No consent status is stored here; the event is logged, then this window closes
                // and the store window opens in its place.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "payForAccess");
                myGame.windowsManager.closeWindow(GDPRConsentWindow.this);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }
        });
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(GDPRConsentWindow.this);
            }
        });
        learnMoreLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the privacy policy in the system browser and leaves this window open.
                Gdx.net.openURI("https://www.studio.example/privacy-policy");
            }
        });

        // Builds the step-1 layout once so the window has its rows and size, then the window
        // starts hidden until display is called.
        goToStep1();
        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // For each widget, the font on its existing style is swapped, and the style is passed back
        // to setStyle so the widget lays out again with the current language's font before the new
        // text is set.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_TITLE.value));

        messageA.getStyle().font = myGame.localizationManager.getSmallFont();
        messageA.setStyle(messageA.getStyle());
        messageA.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_INTRO_MESSAGE_A.value));

        messageB.getStyle().font = myGame.localizationManager.getSmallFontBoldGdpr();
        messageB.setStyle(messageB.getStyle());
        messageB.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_INTRO_MESSAGE_B.value));

        messageC.getStyle().font = myGame.localizationManager.getSmallFont();
        messageC.setStyle(messageC.getStyle());
        messageC.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_INTRO_MESSAGE_C.value));

        messageStep2.getStyle().font = myGame.localizationManager.getSmallFont();
        messageStep2.setStyle(messageStep2.getStyle());
        // The confirmation follows the stored choice, so a rebuild of step 2 keeps the right text.
        messageStep2.setText(myGame.localizationManager.getBundle().get(GDPRStatus.PERSONALIZED.value.equals(myGame.preferences.getGdprConsentStatus()) ?
                MyBundle.GDPR_DECISION_MESSAGE_TARGETED.value : MyBundle.GDPR_DECISION_MESSAGE_NON_TARGETED.value));

        learnMoreLink.getStyle().font = myGame.localizationManager.getSmallFont();
        learnMoreLink.setStyle(learnMoreLink.getStyle());
        // The bundle entry is a format pattern, and the localized game title fills its first
        // placeholder.
        learnMoreLink.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.GDPR_PRIVACY_POLICY_LINK.value), myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

        targeted.getStyle().font = myGame.localizationManager.getSmallFont();
        targeted.setStyle(targeted.getStyle());
        targeted.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_CONSENT_TARGETED_ADS.value));

        untargeted.getStyle().font = myGame.localizationManager.getSmallFont();
        untargeted.setStyle(untargeted.getStyle());
        untargeted.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_CONSENT_NON_TARGETED_ADS.value));

        payAdFree.getStyle().font = myGame.localizationManager.getSmallFont();
        payAdFree.setStyle(payAdFree.getStyle());
        payAdFree.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_PAY_FOR_APP.value));

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    @Override
    protected void refreshColors() {
        // All four buttons take the theme's call-to-action color; the link's theme color replaces
        // the ColorUtils.HYPER_LINK set in the constructor.
        targeted.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        untargeted.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        payAdFree.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        close.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        learnMoreLink.setForegroundColor(myGame.colorTheme.HYPER_LINK);
    }

    protected void refreshConfig() {

    }

    @Override
    protected void reconstruct() {
        // For step 2, the current confirmation text is passed back so it survives the rebuild;
        // this also reruns the ad loading at the end of goToStep2.
        if(currentStep == 1) {
            goToStep1();
        }
        else {
            goToStep2(messageStep2.getText().toString());
        }
    }

    @Override
    void display() {
        // Each display starts from the choice layout, even if a choice was already stored.
        goToStep1();
        super.display();
    }

    private void goToStep1() {
        // resetWindowWidth runs first because every prefWidth below is taken from getWidth(),
        // which the pack of the previous layout may have changed.
        resetWindowWidth();
        clearChildren();
        currentStep = 1;
        // The title cell is limited to 80% of the window width while the texts use the full width;
        // the bottom pads space the rows apart.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100, 0);
        row();
        add(messageA).expandX().prefWidth(getWidth()).pad(0, 0, 50, 0);
        row();
        add(messageB).expandX().prefWidth(getWidth()).pad(0, 0, 50, 0);
        row();
        add(messageC).expandX().prefWidth(getWidth()).pad(0, 0, 50, 0);
        row();
        add(learnMoreLink).expandX().prefWidth(getWidth()).pad(0, 0, 70, 0);
        row();
        // The three choice buttons are stacked in one table built by the inherited vertical
        // buttons helper.
        add(getButtonsTableVertical(1400, 230, 40, targeted, untargeted, payAdFree));
        // pack sizes the window to the rows just added, and refreshPosition then places it for
        // that new size.
        pack();
        refreshPosition();
    }

    private void goToStep2(String message) {
        resetWindowWidth();
        clearChildren();
        currentStep = 2;
        // The message is set before the layout so that reconstruct can later read it back from
        // this label.
        messageStep2.setText(message);
        add(title).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(messageStep2).expandX().prefWidth(getWidth()).pad(0, 0, 70, 0);
        row();
        add(getButtonsTableVertical(close));
        pack();
        refreshPosition();

        //refresh ads
        myGame.tryToLoadInterstitialAds();
        // These calls run on every entry to step 2, including rebuilds through reconstruct, and
        // always after a choice has been handed to the ad service; the banner is also asked to
        // show.
        myGame.tryToLoadBannerAds();
        myGame.tryToShowBannerAds(true);
        myGame.tryToLoadRewardedAds();
    }
}
