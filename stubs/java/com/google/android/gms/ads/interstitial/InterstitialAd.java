// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd: every
// load succeeds; each ad asked for is kept in loads (with its request) in the order asked; show()
// marks it isShown, records the ad unit in shown, then reports the ad shown and dismissed.
// Callbacks come later on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterstitialAd {
    public static final List<String> shown = new CopyOnWriteArrayList<>();
    public static final List<InterstitialAd> loads = new CopyOnWriteArrayList<>();

    private final String adUnitId;
    public final AdRequest request;
    public volatile boolean isShown;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    private InterstitialAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        InterstitialAd ad = new InterstitialAd(adUnitId, request);
        loads.add(ad);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        isShown = true;
        shown.add(adUnitId);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onAdShowedFullScreenContent());
        main.post(() -> callback.onAdDismissedFullScreenContent());
    }
}
