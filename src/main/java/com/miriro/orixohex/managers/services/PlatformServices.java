/*
 * Covers sign-in, saving and loading game data as byte arrays, achievement steps and review
 * requests for the shared code. Login outcomes and loaded data arrive on the
 * PlatformEventsListener registered through setPlatformEventsListener. gameLoopCallback and
 * dispose let the platform side hook into the game's loop and shutdown.
 */
package com.miriro.orixohex.managers.services;

import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.orixohex.managers.listeners.PlatformEventsListener;

public interface PlatformServices {

    void login();
    void loginSilently();
    void logout();

    boolean isLoggedIn();
    boolean isInstant();

    void showAchievementsView();

    void setPlatformEventsListener(PlatformEventsListener platformEventsListener);

    byte[] getLoadedData();

    void save(byte[] data);

    boolean tryToRequestReview();

    void setStepsAchievement(PlatformServices.AchievementName achievementName, int steps);
    /**
     * The batch form of setStepsAchievement: each map entry gives one achievement and its step
     * count.
     */
    void setStepsAchievements(ArrayMap<AchievementName, Integer> map);

    void dispose();

    void gameLoopCallback();

    /**
     * Each constant keeps an opaque platform identifier in its final ID field, separate from the
     * enum name.
     */
    enum AchievementName {
        PACK_1("CgkIh6PKtvgQEAIQAQ"),
        PACK_2("CgkIh6PKtvgQEAIQAw"),
        PACK_3("CgkIh6PKtvgQEAIQBA"),
        PACK_4("CgkIh6PKtvgQEAIQBQ"),
        PACK_5("CgkIh6PKtvgQEAIQBg"),
        PACK_6("CgkIh6PKtvgQEAIQBw"),
        PACK_7("CgkIh6PKtvgQEAIQCA"),
        PACK_8("CgkIh6PKtvgQEAIQCQ"),
        PACK_9("CgkIh6PKtvgQEAIQCg"),
        PACK_10("CgkIh6PKtvgQEAIQDA");

        public final String ID;

        AchievementName(String ID) {
            this.ID = ID;
        }
    }
}
