/*
 * Rewarded-ad callbacks that do nothing by default, so a subclass overrides only the reward case
 * or the still-loading case it needs.
 */
package com.miriro.orixohex.managers.listeners;

import com.miriro.orixohex.managers.services.GoogleAdsServices;

public abstract class RewardedAdEventListener {

    public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {}

    public void onTriedToShowAdButVideoIsLoading() {}

}
