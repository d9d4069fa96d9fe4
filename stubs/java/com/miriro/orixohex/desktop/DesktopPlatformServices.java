package com.miriro.orixohex.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.orixohex.managers.listeners.PlatformEventsListener;
import com.miriro.orixohex.managers.services.PlatformServices;

/**
 * Stand-in for the desktop's sign-in, cloud-save, achievements and review service: a signed-in
 * player whose cloud save is kept for the run. Sign-in hands the kept save back to the game.
 */
public class DesktopPlatformServices implements PlatformServices {
    private static final String TAG = "DesktopPlatformServices";
    private PlatformEventsListener platformEventsListener;
    private byte[] savedData = new byte[0];
    private boolean loggedIn;
    public final ArrayMap<AchievementName, Integer> achievementSteps = new ArrayMap<>();

    @Override
    public void login() {
        loggedIn = true;
        Gdx.app.postRunnable(() -> {
            platformEventsListener.onSucceededToLogIn();
            platformEventsListener.onDataLoaded(savedData);
        });
    }

    @Override
    public void loginSilently() {
        login();
    }

    @Override
    public void logout() {
        loggedIn = false;
        platformEventsListener.onLoggedOut();
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public boolean isInstant() {
        return false;
    }

    @Override
    public void showAchievementsView() {
        Gdx.app.log(TAG, "showAchievementsView " + achievementSteps);
    }

    @Override
    public void setPlatformEventsListener(PlatformEventsListener platformEventsListener) {
        this.platformEventsListener = platformEventsListener;
    }

    @Override
    public byte[] getLoadedData() {
        return savedData;
    }

    @Override
    public void save(byte[] data) {
        Gdx.app.log(TAG, "save " + data.length + " bytes");
        savedData = data;
    }

    @Override
    public boolean tryToRequestReview() {
        return false;
    }

    @Override
    public void setStepsAchievement(AchievementName achievementName, int steps) {
        Gdx.app.log(TAG, "setStepsAchievement " + achievementName + " " + steps);
        achievementSteps.put(achievementName, steps);
    }

    @Override
    public void setStepsAchievements(ArrayMap<AchievementName, Integer> map) {
        for (int i = 0; i < map.size; i++) {
            setStepsAchievement(map.getKeyAt(i), map.getValueAt(i));
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void gameLoopCallback() {
    }
}
