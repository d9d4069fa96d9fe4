/*
 * A platform-neutral contract for banner, interstitial and rewarded ads, and for consent at two
 * levels: Google UMP and the platform. The tryToShow methods return a boolean to the caller.
 * Rewarded results and consent answers come back through the RewardedAdEventListener and
 * ConsentEventListener objects passed in.
 */
package com.miriro.orixohex.managers.services;

import com.miriro.orixohex.managers.listeners.ConsentEventListener;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;

/**
 * Ad and consent operations; setPersonalizedStatus chooses between personalized and
 * non-personalized requests.
 */
public interface GoogleAdsServices {


    void removeBannerAds();
    void loadBannerAds();
    void showBannerAds(boolean animate);
    void hideBannerAds(boolean animate);

    void loadInterstitialAd(boolean alsoLoadSecondInterstitial);
    /**
     * The flag extends the show to a second interstitial, matching the flag on loadInterstitialAd.
     */
    boolean tryToShowInterstitialAd(boolean alsoShowSecondInterstitial);

    void loadRewardedVideoAd(GoogleAdsServices.RewardType rewardType);
    /**
     * The listener gets onUserDidEarnReward with this type, or onTriedToShowAdButVideoIsLoading.
     */
    boolean tryToShowRewardedVideoAd(RewardType rewardType, RewardedAdEventListener rewardedAdEventListener);
    void setPersonalizedStatus(boolean isPersonalised);

    /**
     * The reward being played for; it is passed both when loading and when showing.
     */
    enum RewardType {
        HINT,
        LEVEL_PACK,
    }

    void showGoogleUMPConsentDialog(ConsentEventListener consentEventListener);
    void showGoogleUMPPrivacyOptionsForm();
    boolean isConsentAnswerRequiredOnGoogleUMPLevel();
    void showPlatformConsentDialog(ConsentEventListener consentEventListener);
    boolean isConsentAnswerRequiredOnPlatformLevel();
}
