/*
 * Keeps two lists of interstitial containers, primary and secondary, built from the same ad unit
 * IDs. loadAd starts loads on the UI thread, and tryToShow shows the first loaded primary ad,
 * optionally chaining the first loaded secondary ad after it is dismissed. When nothing is loaded,
 * tryToShow starts loading instead. Each container holds one ad, allows one automatic retry after
 * a failed load, and reloads itself after its ad is dismissed or fails to show.
 */
package com.miriro.orixohex.android.AdContainers;

import android.app.Activity;

import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class InterstitialAdHandler {
    private Activity activity;
    /**
     * The primary and secondary lists hold separate containers for the same unit IDs, so two ads
     * from one unit can be held at once, one per list.
     */
    private ArrayList<InterstitialAdContainer> interstitialAdContainers;
    private ArrayList<InterstitialAdContainer> secondaryInterstitialAdContainers;
    private AdRequestHandler adRequestHandler;
    private String groupName;
    private final String TAG = "ANDROID_ADS_SERVICE - AD_HANDLER_INTERSTITIAL";
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    /**
     * Builds one container per ID in each list, named by group and index, so group "menu" with two
     * IDs gives "menu 0" and "menu 1" in both lists. With no IDs, both lists stay empty and
     * tryToShow always returns false.
     */
    public InterstitialAdHandler(Activity activity, AdRequestHandler adRequestHandler, String groupName, String... interstitialAdIds) {
        this.activity = activity;
        this.adRequestHandler = adRequestHandler;
        this.groupName = groupName;
        interstitialAdContainers = new ArrayList<>();
        for (int i = 0; i < interstitialAdIds.length; i++)
        {
            interstitialAdContainers.add(new InterstitialAdContainer(groupName + " " + i, interstitialAdIds[i]));
        }
        secondaryInterstitialAdContainers = new ArrayList<>();
        for (int i = 0; i < interstitialAdIds.length; i++)
        {
            secondaryInterstitialAdContainers.add(new InterstitialAdContainer(groupName + " " + i, interstitialAdIds[i]));
        }
    }

    /**
     * Each container skips itself when it is already loaded or loading, so repeated calls start no
     * duplicate requests. The secondary list is loaded only when asked.
     */
    public void loadAd(final boolean shouldAlsoLoadSecondary) {
        activity.runOnUiThread(() -> {
            for (InterstitialAdContainer adContainer : interstitialAdContainers) {
                adContainer.loadAd();
            }
            if (shouldAlsoLoadSecondary)
            {
                for (InterstitialAdContainer adContainer : secondaryInterstitialAdContainers) {
                    adContainer.loadAd();
                }
            }
        });
    }

    public boolean tryToShow(final boolean alsoTryToShowSecondary) {
        // One-element arrays let the UI-thread lambda read values set here, because a lambda may
        // only capture effectively final locals.
        final boolean[] isAnyInterstitialAvailable = {false};
        final InterstitialAdContainer[] firstInterstitialAvailable = {null};
        final InterstitialAdContainer[] secondInterstitialAvailable = {null};
        for (InterstitialAdContainer container: interstitialAdContainers)
        {
            if (container.isLoaded())
            {
                isAnyInterstitialAvailable[0] = true;
                firstInterstitialAvailable[0] = container;
                break;
            }
        }
        if (alsoTryToShowSecondary) {
            for (InterstitialAdContainer container : secondaryInterstitialAdContainers) {
                if (container.isLoaded()) {
                    secondInterstitialAvailable[0] = container;
                    break;
                }
            }
        }
        if (isAnyInterstitialAvailable[0]) {
            activity.runOnUiThread(() -> {
                // Rechecked on the UI thread because the ad may have been shown or cleared between
                // the scan and this runnable running.
                if (firstInterstitialAvailable[0] != null && firstInterstitialAvailable[0].isLoaded())
                {
                    LOGGER.log(TAG, String.format("Trying to show interstitial ads with name [%s]", firstInterstitialAvailable[0].name));
                    Runnable nextInterstitial = null;
                    // The secondary ad is chained only if it is still loaded now, and it then runs
                    // from the primary's dismiss callback with no further chain. If the primary
                    // fails to show, the chain is dropped.
                    if (secondInterstitialAvailable[0] != null && secondInterstitialAvailable[0].isLoaded())
                    {
                        nextInterstitial = () -> {
                            secondInterstitialAvailable[0].show(activity, null);
                        };
                    }
                    firstInterstitialAvailable[0].show(activity, nextInterstitial);
                }
            });
        }
        else
        {
            LOGGER.log(TAG, "Could not show interstitial ads since it was not ready yet.");
            // Nothing is ready, so start loading, including the secondary list when a chained show
            // was wanted.
            loadAd(alsoTryToShowSecondary);
        }
        // True means a primary ad was loaded at scan time; the show itself happens later on the UI
        // thread.
        return isAnyInterstitialAvailable[0];
    }

    /**
     * A non-null mInterstitialAd means loaded, isLoading blocks overlapping requests, and
     * isRetried limits automatic retries to one.
     */
    private class InterstitialAdContainer {
        private String name;
        private boolean isLoading;
        private boolean isRetried;
        private InterstitialAd mInterstitialAd;
        private String adUnit;

        public InterstitialAdContainer(String name, String adUnit) {
            this.name = name;
            this.adUnit = adUnit;
        }

        /**
         * Requires a loaded ad. The callback is attached before show so every outcome is caught.
         * The reference is cleared once the ad is shown, so isLoaded turns false and the same ad
         * is never shown twice, and dismissal or failure starts a new load.
         */
        public void show(Activity activity, Runnable onDismiss) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    LOGGER.log(TAG, String.format("Interstitial ad with name [%s] was dismissed.", name));
                    mInterstitialAd = null;
                    loadAd();
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    LOGGER.log(TAG, String.format("Interstitial ad with name [%s] failed to show: %s", name, adError.getMessage()));
                    mInterstitialAd = null;
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LOGGER.log(TAG, String.format("Interstitial ad with name [%s] was shown.", name));
                    mInterstitialAd = null;
                }
            });
            mInterstitialAd.show(activity);
        }

        public void loadAd() {
            if (!isLoaded() && !isLoading()) {
                LOGGER.log(TAG, String.format("Interstitial ad with name [%s] is loading. Retry: %s", name, isRetried));
                isLoading = true;
                InterstitialAd.load(activity, adUnit, adRequestHandler.createRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        LOGGER.log(TAG, String.format("On interstitial ad with name [%s] loaded", name));
                        mInterstitialAd = interstitialAd;
                        isLoading = false;
                        isRetried = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LOGGER.log(TAG, String.format("Interstitial ad with name [%s] load error: %s", name, loadAdError.getMessage()));
                        isLoading = false;
                        mInterstitialAd = null;
                        // One automatic retry per failure streak: after fail, retry, fail it stops
                        // here. isRetried stays true until a load succeeds, so a later external
                        // loadAd that fails gets no retry.
                        if (!isRetried)
                        {
                            isRetried = true;
                            loadAd();
                        }
                    }
                });
            }
            else
            {
                // This branch means the ad is either loaded or loading; a non-null ad tells which.
                if (mInterstitialAd != null)
                {
                    LOGGER.log(TAG, String.format("Interstitial ad with name [%s] already loaded, ignoring.", name));
                }
                else
                {
                    LOGGER.log(TAG, String.format("Interstitial ad with name [%s] already loading, ignoring.", name));
                }
            }
        }

        public boolean isLoaded() {
            return mInterstitialAd != null;
        }

        public boolean isLoading() {
            return isLoading;
        }

    }
}
