package com.miriro.orixohex.desktop;

import com.badlogic.gdx.Gdx;
import com.miriro.orixohex.managers.listeners.ConsentEventListener;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.services.GoogleAdsServices;

/**
 * Stand-in for the desktop's ad and consent service. No consent is needed, a rewarded video is
 * always ready and showing it grants the reward on the game thread; an interstitial reports shown;
 * interstitial and banner calls are otherwise only logged.
 */
public class DesktopAdsServices implements GoogleAdsServices {
    private static final String TAG = "DesktopAdsServices";

    @Override
    public void removeBannerAds() {
        Gdx.app.log(TAG, "removeBannerAds");
    }

    @Override
    public void loadBannerAds() {
        Gdx.app.log(TAG, "loadBannerAds");
    }

    @Override
    public void showBannerAds(boolean animate) {
        Gdx.app.log(TAG, "showBannerAds animate=" + animate);
    }

    @Override
    public void hideBannerAds(boolean animate) {
        Gdx.app.log(TAG, "hideBannerAds animate=" + animate);
    }

    @Override
    public void loadInterstitialAd(boolean alsoLoadSecond) {
        Gdx.app.log(TAG, "loadInterstitialAd second=" + alsoLoadSecond);
    }

    @Override
    public boolean tryToShowInterstitialAd(boolean alsoShowSecond) {
        Gdx.app.log(TAG, "tryToShowInterstitialAd second=" + alsoShowSecond);
        return true;
    }

    @Override
    public void loadRewardedVideoAd(RewardType rewardType) {
        Gdx.app.log(TAG, "loadRewardedVideoAd " + rewardType);
    }

    @Override
    public boolean tryToShowRewardedVideoAd(RewardType rewardType, RewardedAdEventListener rewardedAdEventListener) {
        Gdx.app.log(TAG, "tryToShowRewardedVideoAd " + rewardType);
        Gdx.app.postRunnable(() -> rewardedAdEventListener.onUserDidEarnReward(rewardType));
        return true;
    }

    @Override
    public void setPersonalizedStatus(boolean isPersonalised) {
        Gdx.app.log(TAG, "setPersonalizedStatus " + isPersonalised);
    }

    @Override
    public void showGoogleUMPConsentDialog(ConsentEventListener consentEventListener) {
        Gdx.app.postRunnable(consentEventListener::onConsentAnswerObtained);
    }

    @Override
    public void showGoogleUMPPrivacyOptionsForm() {
        Gdx.app.log(TAG, "showGoogleUMPPrivacyOptionsForm");
    }

    @Override
    public boolean isConsentAnswerRequiredOnGoogleUMPLevel() {
        return false;
    }

    @Override
    public void showPlatformConsentDialog(ConsentEventListener consentEventListener) {
        Gdx.app.postRunnable(consentEventListener::onConsentAnswerObtained);
    }

    @Override
    public boolean isConsentAnswerRequiredOnPlatformLevel() {
        return false;
    }
}
