package com.miriro.orixohex.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.miriro.orixohex.MyGame;

/**
 * Paces interstitial ads: one is due once both the time countdown and the completed-levels
 * countdown of interstitialAdConfig have run out. Both countdowns are kept in the preferences, so
 * they carry over between sessions.
 */
public class AdTimer {
    private final MyGame myGame;
    private float timeBeforeShowingAds;
    private int levelsCountBeforeShowingAds;
    /**
     * Seconds counted since this timer was created, for the banner delays of bannerAdConfig.
     */
    private float sessionTime;

    public AdTimer(MyGame myGame) {
        this.myGame = myGame;
        // Both countdowns resume where the last session stored them.
        timeBeforeShowingAds = myGame.preferences.getTimeBeforeShowingAds();
        levelsCountBeforeShowingAds = myGame.preferences.getLevelsCountBeforeShowingAds();
    }

    public void updateTimer(float delta) {
        // Never reset or stored: banner delays count from the start of this session only.
        sessionTime += delta;
        // Once the time countdown reaches 0 it stops counting and stops writing the preferences.
        if (timeBeforeShowingAds > 0) {
            float previous = timeBeforeShowingAds;
            timeBeforeShowingAds = Math.max(0, timeBeforeShowingAds - delta);
            // The countdown is stored once per whole second, not on every frame.
            if ((int) previous != (int) timeBeforeShowingAds || timeBeforeShowingAds == 0) {
                // From 13.01 to 12.99 it writes, from 12.99 to 12.97 it doesn't; reaching 0 always
                // writes once.
                myGame.preferences.setTimeBeforeShowingAds(timeBeforeShowingAds);
            }
        }
    }

    public void decrementLevelCounter() {
        // Clamped, so levels played past 0 don't run the counter negative; stored after every
        // level.
        levelsCountBeforeShowingAds = Math.max(0, levelsCountBeforeShowingAds - 1);
        myGame.preferences.setLevelCountBeforeShowingAds(levelsCountBeforeShowingAds);
    }

    public boolean isTimeToShowInterstitialAd() {
        // Both countdowns must be done: time alone or levels alone is not enough.
        return timeBeforeShowingAds <= 0 && levelsCountBeforeShowingAds <= 0;
    }

    /**
     * Starts both countdowns again, after an interstitial was shown.
     */
    public void reset() {
        GlobalConstants.InterstitialAdConfig config = GlobalConstants.getInstance().interstitialAdConfig;
        timeBeforeShowingAds = config.getTimeInterval();
        levelsCountBeforeShowingAds = config.getLevelInterval();
        storeCountdowns();
    }

    /**
     * A new remote config never lets the running countdowns outlast its intervals.
     */
    public void refreshConfig() {
        GlobalConstants.InterstitialAdConfig config = GlobalConstants.getInstance().interstitialAdConfig;
        // With 200 s left and a new interval of 60, 60 s remain; a countdown already shorter is
        // kept.
        timeBeforeShowingAds = Math.min(timeBeforeShowingAds, config.getTimeInterval());
        levelsCountBeforeShowingAds = Math.min(levelsCountBeforeShowingAds, config.getLevelInterval());
        storeCountdowns();
    }

    private void storeCountdowns() {
        myGame.preferences.setTimeBeforeShowingAds(timeBeforeShowingAds);
        myGame.preferences.setLevelCountBeforeShowingAds(levelsCountBeforeShowingAds);
    }

    public boolean canShowBannerAds() {
        GlobalConstants.BannerAdConfig config = GlobalConstants.getInstance().bannerAdConfig;
        // iOS ignores the session delay; desktop and other types never show banners.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            return config.enablediOS;
        } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
            if (myGame.platformServices.isInstant()) {
                return config.enabledAndroidInstant && sessionTime >= config.getTimeBeforeShowingInstant();
            }
            return config.enabledAndroidInstalled && sessionTime >= config.getTimeBeforeShowingInstalled();
        }
        return false;
    }
}
