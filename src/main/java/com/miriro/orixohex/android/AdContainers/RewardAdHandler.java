/*
 * Manages a list of rewarded-ad containers for one reward type. tryToShow checks whether any
 * container is loaded, then on the UI thread shows the first loaded one and forwards an earned
 * reward to the listener. If none is loaded, it starts loading and tells the listener the video is
 * still loading. Each container does its loading on the UI thread, attaches its full-screen
 * callback when the ad loads, reloads after dismissal or a failure to show, and allows one
 * automatic retry after a failed load.
 */
package com.miriro.orixohex.android.AdContainers;

import android.app.Activity;

import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.miriro.orixohex.managers.listeners.RewardedAdEventListener;
import com.miriro.orixohex.managers.services.GoogleAdsServices;

import java.util.ArrayList;

public class RewardAdHandler {
    private Activity activity;
    private GoogleAdsServices.RewardType rewardType;
    private ArrayList<RewardAdContainer> rewardAdContainers;
    private AdRequestHandler adRequestHandler;
    private final String TAG = "ANDROID_ADS_SERVICE - AD_HANDLER_REWARD";
    AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    public RewardAdHandler(Activity activity, AdRequestHandler adRequestHandler, GoogleAdsServices.RewardType rewardType, String... rewardAdUnitIds) {
        this.activity = activity;
        this.adRequestHandler = adRequestHandler;
        this.rewardType = rewardType;

        rewardAdContainers = new ArrayList<>();
        for (int i = 0; i < rewardAdUnitIds.length; i++)
        {
            // Container names are the reward type's string form followed by a space and the index.
            rewardAdContainers.add(new RewardAdContainer(rewardType + " " + i, rewardAdUnitIds[i]));
        }
    }

    /**
     * Both this method and each container post to the UI thread, so loading always runs there.
     * Containers that are already loaded or loading ignore the call.
     */
    public void loadAd() {
        activity.runOnUiThread(() -> {
            for (RewardAdContainer container : rewardAdContainers)
            {
                container.loadAd();
            }
        });

    }

    public boolean tryToShow(RewardedAdEventListener adEventListener) {
        // The availability scan runs on the calling thread. The show is posted to the UI thread,
        // which scans again because the state may change in between.
        boolean isRewardAvailable = false;
        for (RewardAdContainer container : rewardAdContainers)
        {
            if (container.isLoaded()) {
                isRewardAvailable = true;
                break;
            }
        }
        if (isRewardAvailable) {
            activity.runOnUiThread(() -> {
                for (RewardAdContainer container : rewardAdContainers)
                {
                    if (container.isLoaded())
                    {
                        LOGGER.log(TAG, String.format("Trying to show rewarded ads with name [%s]", container.name));
                        // The listener receives this handler's reward type, not the type reported
                        // by the reward item, which is only logged. Only the first loaded
                        // container is shown.
                        container.mRewardedAd.show(activity, item -> {
                            LOGGER.log(TAG, String.format("User earned reward of type [%s].", item.getType()));
                            if (adEventListener != null) {
                                adEventListener.onUserDidEarnReward(rewardType);
                            }
                        });
                        break;
                    }
                }
            });
        }
        else
        {
            // No ad is ready, so start loading and notify the listener that the video is still
            // loading before returning false.
            LOGGER.log(TAG, String.format("Could not show rewarded ads of type [%s] since it was not ready yet.", rewardType));
            loadAd();
            if (adEventListener != null) {
                adEventListener.onTriedToShowAdButVideoIsLoading();
            }
        }
        return isRewardAvailable;
    }

    /**
     * Holds at most one rewarded ad for one ad unit. A non-null mRewardedAd means loaded, and it
     * stays set while the ad is on screen until dismissal or a failure to show clears it and
     * starts a reload.
     */
    class RewardAdContainer {
        String name;
        boolean isLoading;
        boolean isRetried;
        RewardedAd mRewardedAd;
        private String adUnit;

        public RewardAdContainer(String name, String adUnitId) {
            this.name = name;
            this.adUnit = adUnitId;
        }

        public void loadAd() {
            activity.runOnUiThread(() -> {
                if (!this.isLoaded() && !this.isLoading()) {
                    LOGGER.log(TAG, String.format("Reward video ad with name [%s] is loading. Retry: %s", name, isRetried));
                    isLoading = true;
                    RewardedAd.load(activity, adUnit, adRequestHandler.createRequest(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            LOGGER.log(TAG, "On reward ad loaded");
                            mRewardedAd = rewardedAd;
                            isLoading = false;
                            isRetried = false;
                            // The callback is attached at load time, so it is already in place
                            // before any show.
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    LOGGER.log(TAG, String.format("Reward video ad with name [%s] dismissed.", name));
                                    mRewardedAd = null;
                                    loadAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    LOGGER.log(TAG, String.format("Reward video ad with name [%s] failed to show: %s", name, adError.getMessage()));
                                    mRewardedAd = null;
                                    loadAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    LOGGER.log(TAG, String.format("Reward video ad with name [%s] shown.", name));
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            LOGGER.log(TAG, String.format("Reward video ad with name [%s] load error.", name));
                            isLoading = false;
                            mRewardedAd = null;
                            // One retry per failure streak. isRetried resets only on a successful
                            // load, so after fail, retry, fail there are no more automatic
                            // attempts.
                            if (!isRetried) {
                                isRetried = true;
                                loadAd();
                            }
                        }
                    });
                } else {
                    // Reached when the ad is loaded or loading; a non-null ad tells which.
                    if (mRewardedAd != null) {
                        LOGGER.log(TAG, String.format("Reward video ad with name [%s] is already loaded.", name));
                    } else {
                        LOGGER.log(TAG, String.format("Reward video ad with name [%s] is already loading.", name));
                    }
                }
            });
        }

        public boolean isLoaded() {
            return mRewardedAd != null;
        }

        public boolean isLoading() {
            return isLoading;
        }
    }
}
