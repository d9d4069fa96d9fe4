// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd: every load
// succeeds; show() records the ad unit in shown, then reports the ad shown, the reward earned and
// the ad dismissed. Callbacks come later on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardedAd {
    public static final List<String> shown = new CopyOnWriteArrayList<>();

    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Ignores the request and always calls onAdLoaded, unlike the SDK, where a load can fail
        // through onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        shown.add(adUnitId);
        // The reward type and amount are fixed here, whereas the SDK gives the values set up for
        // the ad unit.
        RewardItem reward = new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onAdShowedFullScreenContent());
        main.post(() -> rewardListener.onUserEarnedReward(reward));
        main.post(() -> callback.onAdDismissedFullScreenContent());
    }
}
