/*
 * Implements the game's ad and consent services on Android by passing calls to ad handlers and to
 * the User Messaging Platform SDK. Interstitial calls go to one handler. Rewarded calls go to one
 * of two handlers, chosen by reward type. setPersonalizedStatus changes the request handler that
 * all three were built with. Results going back to the game, such as an earned reward or a
 * finished consent flow, are posted with Gdx.app.postRunnable so they run on the game thread.
 * Banner calls only log. setGameView must come before updateView, which reads the stored view.
 */
package com.miriro.orixohex.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.miriro.orixohex.R;
import com.miriro.orixohex.android.AdContainers.AdRequestHandler;
import com.miriro.orixohex.android.AdContainers.InterstitialAdHandler;
import com.miriro.orixohex.android.AdContainers.RewardAdHandler;
import com.miriro.orixohex.managers.listeners.ConsentEventListener;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.services.GoogleAdsServices;

/**
 * Ads and consent on Android: one interstitial handler (high, medium, low units) and one rewarded
 * handler per reward type, all sharing one request handler; consent goes through Google's UMP.
 * It also puts the game view into the activity (updateView).
 */
public class GoogleAdsManager implements GoogleAdsServices {
    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    public final String TAG = getClass().getSimpleName();

    private final Activity activity;
    private View gameView;

    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    /**
     * Built once and given to every handler below, so setPersonalizedStatus reaches all three
     * through this one object.
     */
    private final AdRequestHandler adRequestHandler = new AdRequestHandler();
    private final InterstitialAdHandler interstitialAdHandler;
    private final RewardAdHandler hintRewardAdHandler;
    private final RewardAdHandler levelPackRewardAdHandler;

    private final ConsentInformation consentInformation;
    /**
     * Keeps showGoogleUMPConsentDialog from starting a second flow. It is checked and set inside
     * the UI-thread runnable and cleared in onConsentFlowFinished.
     */
    private boolean isConsentFlowRunning;

    public GoogleAdsManager(Activity activity) {
        this.activity = activity;
        // Listed from the highest to the lowest unit: the handler shows the first loaded one.
        interstitialAdHandler = new InterstitialAdHandler(activity, adRequestHandler, "interstitial",
                activity.getString(R.string.interstitial_high_ad_unit_id),
                activity.getString(R.string.interstitial_medium_ad_unit_id),
                activity.getString(R.string.interstitial_low_ad_unit_id));
        hintRewardAdHandler = new RewardAdHandler(activity, adRequestHandler, RewardType.HINT,
                activity.getString(R.string.reward_hints_ad_high_unit_id),
                activity.getString(R.string.reward_hints_ad_low_unit_id));
        levelPackRewardAdHandler = new RewardAdHandler(activity, adRequestHandler, RewardType.LEVEL_PACK,
                activity.getString(R.string.reward_packs_high_ad_unit_id),
                activity.getString(R.string.reward_packs_ad_low_unit_id));

        // Asked now so that the consent status is current when the game first asks for it.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Both callbacks only log; the game reads the result later through canRequestAds.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> LOGGER.log(TAG, "Consent info updated, can request ads: " + consentInformation.canRequestAds()),
                formError -> LOGGER.log(TAG, "Consent info update failed: " + formError.getMessage()));
    }

    //============================================================
    // VIEW
    //============================================================

    public void setGameView(View gameView) {
        // Must be set before updateView, which calls getParent on it straight away.
        this.gameView = gameView;
    }

    /**
     * Makes a layout holding the game view the activity's content view; the game gets its surface
     * only from there. Runs on the UI thread.
     */
    public void updateView() {
        // A view can have only one parent, so it is detached from any earlier layout first;
        // addView would otherwise throw IllegalStateException.
        ViewParent parent = gameView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(gameView);
        }
        // A new FrameLayout is made on each call, and setContentView replaces whatever layout was
        // shown before.
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(gameView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
    }

    //============================================================
    // BANNER ADS (disabled in the game)
    //============================================================

    @Override
    public void removeBannerAds() {
        // The four banner methods keep the GoogleAdsServices contract, but a call from the game
        // has no effect beyond a log line.
        LOGGER.log(TAG, "Banner ads are not used: remove ignored.");
    }

    @Override
    public void loadBannerAds() {
        LOGGER.log(TAG, "Banner ads are not used: load ignored.");
    }

    @Override
    public void showBannerAds(boolean animate) {
        LOGGER.log(TAG, "Banner ads are not used: show ignored.");
    }

    @Override
    public void hideBannerAds(boolean animate) {
        LOGGER.log(TAG, "Banner ads are not used: hide ignored.");
    }

    //============================================================
    // INTERSTITIAL ADS
    //============================================================

    @Override
    public void loadInterstitialAd(boolean alsoLoadSecondInterstitial) {
        interstitialAdHandler.loadAd(alsoLoadSecondInterstitial);
    }

    @Override
    public boolean tryToShowInterstitialAd(boolean alsoShowSecondInterstitial) {
        return interstitialAdHandler.tryToShow(alsoShowSecondInterstitial);
    }

    //============================================================
    // REWARDED ADS
    //============================================================

    private RewardAdHandler rewardAdHandler(RewardType rewardType) {
        // Any value other than HINT, including null, selects the level-pack handler, so a new
        // RewardType value would land there too.
        return rewardType == RewardType.HINT ? hintRewardAdHandler : levelPackRewardAdHandler;
    }

    @Override
    public void loadRewardedVideoAd(RewardType rewardType) {
        rewardAdHandler(rewardType).loadAd();
    }

    @Override
    public boolean tryToShowRewardedVideoAd(RewardType rewardType, RewardedAdEventListener listener) {
        // The reward arrives on the UI thread; the game's listeners change the game, so it is
        // passed on to the game thread. The "still loading" answer already comes on the caller's.
        RewardedAdEventListener onGameThread = listener == null ? null : new RewardedAdEventListener() {
            @Override
            public void onUserDidEarnReward(RewardType earnedType) {
                // earnedType is captured on each call, so each posted runnable reports the type it
                // was given.
                Gdx.app.postRunnable(() -> listener.onUserDidEarnReward(earnedType));
            }

            @Override
            public void onTriedToShowAdButVideoIsLoading() {
                listener.onTriedToShowAdButVideoIsLoading();
            }
        };
        return rewardAdHandler(rewardType).tryToShow(onGameThread);
    }

    @Override
    public void setPersonalizedStatus(boolean isPersonalised) {
        // Goes to the shared request handler, so it affects the interstitial handler and both
        // rewarded handlers alike.
        adRequestHandler.setPersonalized(isPersonalised);
    }

    //============================================================
    // CONSENT
    //============================================================

    @Override
    public void showGoogleUMPConsentDialog(ConsentEventListener consentEventListener) {
        // The busy check, the flag update and the UMP calls all start on the UI thread, so the
        // check and the set happen on one thread.
        activity.runOnUiThread(() -> {
            if (isConsentFlowRunning) {
                LOGGER.log(TAG, "Consent form already in progress, ignoring.");
                return;
            }
            isConsentFlowRunning = true;
            // The status is refreshed first, and the form is loaded only when that succeeds.
            // loadAndShowConsentFormIfRequired shows nothing when no form is needed, and then
            // calls back with a null error.
            consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                    () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                        if (formError != null) {
                            LOGGER.log(TAG, "Consent form error: " + formError.getMessage());
                        }
                        // With or without an error, the flow ends the same way, so the game is
                        // told an answer was obtained and can go on.
                        onConsentFlowFinished(consentEventListener);
                    }),
                    formError -> {
                        LOGGER.log(TAG, "Consent info update failed: " + formError.getMessage());
                        // A failed update also finishes the flow, so the flag is cleared and a
                        // later call can try again.
                        onConsentFlowFinished(consentEventListener);
                    });
        });
    }

    private void onConsentFlowFinished(ConsentEventListener consentEventListener) {
        // Cleared before the listener is posted, so a consent dialog requested from that listener
        // is not ignored as busy.
        isConsentFlowRunning = false;
        if (consentEventListener != null) {
            Gdx.app.postRunnable(consentEventListener::onConsentAnswerObtained);
        }
    }

    @Override
    public void showGoogleUMPPrivacyOptionsForm() {
        // No listener is passed, so the game is not told when this form closes; errors are only
        // logged.
        activity.runOnUiThread(() -> UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                LOGGER.log(TAG, "Privacy options form error: " + formError.getMessage());
            }
        }));
    }

    @Override
    public boolean isConsentAnswerRequiredOnGoogleUMPLevel() {
        // canRequestAds turns true once consent was obtained or turned out not to be needed. False
        // here means ads can't be requested yet.
        return !consentInformation.canRequestAds();
    }

    @Override
    public void showPlatformConsentDialog(ConsentEventListener consentEventListener) {
        // Android has no platform consent layer: the answer counts as given.
        Gdx.app.postRunnable(consentEventListener::onConsentAnswerObtained);
    }

    @Override
    public boolean isConsentAnswerRequiredOnPlatformLevel() {
        return false;
    }
}
