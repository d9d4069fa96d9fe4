/*
 * Holds the game's app-wide settings in one lazily created instance. The constructor registers ten
 * level packs, each with an unlock cost, color theme, difficulty and achievement. It then reads
 * two bundled JSON files into maps: one from level id to pack id, and one from pack and level
 * number to level id. Configuration arrives later as a JSON string through setConfig, which
 * overwrites only the keys present in each section and keeps the current values otherwise. Packs
 * are built before any setConfig call can run, so a new ad count reaches them only when setConfig
 * is called with shouldRefreshValues true.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;
import com.miriro.orixohex.Theme.ColorTheme;
import com.miriro.orixohex.components.PackInfo;
import com.miriro.orixohex.managers.services.PlatformServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

import java.util.Iterator;

/**
 * Class responsible for handling any kind of global constants.
 * Everything from the number of level packs to how difficulty increases
 */
public class GlobalConstants {
    /**
     * Created by the first getInstance call and then returned by every later call.
     */
    private static GlobalConstants instance;

    /**
     * Fixed value; nothing here checks it against the number of entries loaded from the mapping
     * files.
     */
    public final int TOTAL_LEVEL_COUNT = 200;
    /**
     * Outer key is the pack id as a string, "1" to "10"; inner key is the level number within that
     * pack as a string; value is the level id. Filled only in the constructor.
     */
    public final ArrayMap<String, ArrayMap<String, String>> filenameToLevelIdMapping = new ArrayMap<String, ArrayMap<String, String>>();
    /**
     * Maps level id to pack id as strings; the capacity of 256 is only an initial size, and the
     * map grows if more entries arrive.
     */
    public final ArrayMap<String, String> levelIdToPackMapping = new ArrayMap<String, String>(256);

    /* Map to select pack info by pack id */
    public final OrderedMap<String, PackInfo> packsInfo = new OrderedMap<String, PackInfo>(10);

    /**
     * Each config object starts with the defaults written in its inner class and is changed in
     * place by setConfig, which can write their private fields because they are inner classes of
     * this one.
     */
    public final PlayerConfig playerConfig = new PlayerConfig();
    public final LevelPacksConfig levelPacksConfig = new LevelPacksConfig();
    public final SettingsConfig settingsConfig = new SettingsConfig();
    public final RateMeWindowConfig rateMeWindowConfig = new RateMeWindowConfig();
    public final RemoveAdsWindowConfig removeAdsWindowConfig = new RemoveAdsWindowConfig();
    public final InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
    public final BannerAdConfig bannerAdConfig = new BannerAdConfig();
    public final RewardedAdConfig rewardedAdConfig = new RewardedAdConfig();
    public final NotificationConfig notificationConfig = new NotificationConfig();

    /**
     * Field initializers have already run when this body starts, so levelPacksConfig holds its
     * default here and can be read for the pack costs.
     */
    private GlobalConstants() {
        // The second argument is the number of ads needed to unlock the pack. Packs 1 to 4 need
        // none.
        packsInfo.put("1", new PackInfo(1, 0, ColorTheme.BLUE_COLOR_THEME, PackInfo.Difficulty.NOVICE, PlatformServices.AchievementName.PACK_1));
        packsInfo.put("2", new PackInfo(2, 0, ColorTheme.GREEN_COLOR_THEME, PackInfo.Difficulty.BEGINNER, PlatformServices.AchievementName.PACK_2));
        packsInfo.put("3", new PackInfo(3, 0, ColorTheme.PURPLE_COLOR_THEME, PackInfo.Difficulty.BEGINNER, PlatformServices.AchievementName.PACK_3));
        packsInfo.put("4", new PackInfo(4, 0, ColorTheme.ORANGE_BLUE_COLOR_THEME, PackInfo.Difficulty.INTERMEDIATE, PlatformServices.AchievementName.PACK_4));
        // Packs 5 to 10 copy the ad count at construction time, which is the default 3, because
        // setConfig cannot have run yet; refreshValues later overwrites these copies.
        packsInfo.put("5", new PackInfo(5, levelPacksConfig.getAdsToWatchToUnlock(), ColorTheme.RED_COLOR_THEME, PackInfo.Difficulty.INTERMEDIATE, PlatformServices.AchievementName.PACK_5));
        packsInfo.put("6", new PackInfo(6, levelPacksConfig.getAdsToWatchToUnlock(), ColorTheme.DARK_BLUE_YELLOW_COLOR_THEME, PackInfo.Difficulty.INTERMEDIATE, PlatformServices.AchievementName.PACK_6));
        packsInfo.put("7", new PackInfo(7, levelPacksConfig.getAdsToWatchToUnlock(), ColorTheme.BLACK_POISON_COLOR_THEME, PackInfo.Difficulty.ADVANCED, PlatformServices.AchievementName.PACK_7));
        packsInfo.put("8", new PackInfo(8, levelPacksConfig.getAdsToWatchToUnlock(), ColorTheme.PINK_PURPLE_COLOR_THEME, PackInfo.Difficulty.ADVANCED, PlatformServices.AchievementName.PACK_8));
        packsInfo.put("9", new PackInfo(9, levelPacksConfig.getAdsToWatchToUnlock(), ColorTheme.TEAL_PINK_COLOR_THEME, PackInfo.Difficulty.EXPERT, PlatformServices.AchievementName.PACK_9));
        packsInfo.put("10", new PackInfo(10, levelPacksConfig.getAdsToWatchToUnlock(), ColorTheme.BLUE_COLOR_THEME, PackInfo.Difficulty.EXPERT, PlatformServices.AchievementName.PACK_10));

        /* Read level mapping file*/
        JsonReader jsonReader = new JsonReader();
        // Read from the app's bundled internal assets, not from writable storage.
        FileHandle mapping = Gdx.files.internal("levelsInfo/mappings/levelid-packid-mapping.json");

        // If the file is missing, an error is only printed; levelIdToPackMapping stays empty and
        // construction goes on to the second file.
        if (mapping.exists()) {
            try {
                JsonValue json = jsonReader.parse(mapping);
                JsonValue mappingArray = json.get("mapping");
                // Walks the JSON array as a linked list through child and next; each element must
                // carry string fields levelId and packId.
                for (JsonValue current = mappingArray.child; current != null; current = current.next) {
                    levelIdToPackMapping.put(current.getString("levelId"), current.getString("packId"));
                }
            } catch (GdxRuntimeException e) {
                System.err.println("Could not properly read level mappings. This should never happen. Investigate.");
                e.printStackTrace();
            }
        } else {
            System.err.println("THIS SHOULD NEVER HAPPEN IN PRODUCTION, PLEASE INVESTIGATE.");
        }

        mapping = Gdx.files.internal("levelsInfo/mappings/filename-levelid-mapping.json");

        if (mapping.exists()) {
            try {
                // An empty inner map is created for each registered pack id first, because the
                // loop below looks the inner map up by pack and does not create it.
                for (PackInfo packInfo : packsInfo.values()) {
                    filenameToLevelIdMapping.put(packInfo.getId(), new ArrayMap<String, String>());
                }
                JsonValue json = jsonReader.parse(mapping);
                JsonValue mappingArray = json.get("mapping");
                for (JsonValue current = mappingArray.child; current != null; current = current.next) {
                    // Pack and level numbers come from the same filename and are stored as decimal
                    // strings; for pack 3, level 7 the entry becomes
                    // filenameToLevelIdMapping.get("3").put("7", levelId).
                    int pack = AppSpecificUtils.getPackFromLevelFileName(current.getString("filename"));
                    int level = AppSpecificUtils.getLevelFromLevelFileName(current.getString("filename"));
                    filenameToLevelIdMapping.get(String.valueOf(pack)).put(String.valueOf(level), current.getString("levelId"));
                }
            } catch (GdxRuntimeException e) {
                System.err.println("Could not properly read level mappings. This should never happen. Investigate.");
                e.printStackTrace();
            }
        } else {
            System.err.println("THIS SHOULD NEVER HAPPEN IN PRODUCTION, PLEASE INVESTIGATE.");
        }
    }

    /**
     * Runs the constructor, including both file reads, on the first call only; the null check has
     * no synchronization.
     */
    public static GlobalConstants getInstance() {
        if (instance == null) {
            instance = new GlobalConstants();
        }

        return instance;
    }


    /**
     * Does nothing with a null or empty string, but may still refresh the packs. Otherwise each
     * section is looked up by name, and an absent section leaves its config untouched. Inside a
     * section, every getter passes the current value as its default, so a missing key keeps the
     * current value. A malformed string makes JsonReader throw, and this method does not catch it.
     */
    public void setConfig(String jsonString, boolean shouldRefreshValues) {
        if (jsonString != null && (!jsonString.equals(""))) {
            JsonValue config = new JsonReader().parse(jsonString);
            JsonValue playerConfigValue = config.get("playerConfig");
            JsonValue levelPacksConfigValue = config.get("levelPacksConfig");
            JsonValue rateMeWindowConfigValue = config.get("rateMeWindowConfig");
            JsonValue removeAdsWindowConfigValue = config.get("removeAdsWindowConfig");
            JsonValue settingsConfigValue = config.get("settingsConfig");
            JsonValue bannerAdValue = config.get("bannerAdConfig");
            JsonValue interstitialAdValue = config.get("interstitialAdConfig");
            JsonValue rewardedAdValue = config.get("rewardedAdConfig");
            // The notification settings come from the "dailyRewardConfig" section, not from a key
            // named after notificationConfig.
            JsonValue notificationValue = config.get("dailyRewardConfig");

            if (playerConfigValue != null) {
                // Example: {"playerConfig":{"defaultHintCount":20}} sets the hint default to 20
                // and leaves the currency default at 0.
                playerConfig.numberOfHintsDefault = playerConfigValue.getInt("defaultHintCount", playerConfig.numberOfHintsDefault);
                playerConfig.currencyBalanceDefault = playerConfigValue.getInt("defaultCurrencyBalance", playerConfig.currencyBalanceDefault);
            }

            if (levelPacksConfigValue != null) {
                levelPacksConfig.adsToWatchToUnlock = levelPacksConfigValue.getInt("adsToWatchToUnlock", levelPacksConfig.adsToWatchToUnlock);
            }

            if (rateMeWindowConfigValue != null) {
                rateMeWindowConfig.playTimeThreshold = rateMeWindowConfigValue.getInt("playTimeThreshold", rateMeWindowConfig.playTimeThreshold);
                rateMeWindowConfig.rateMeFlowEnabled = rateMeWindowConfigValue.getBoolean("rateMeFlowEnabled", rateMeWindowConfig.rateMeFlowEnabled);
                // The array is replaced whole, not merged: [10, 20] replaces all four defaults,
                // and later reads see only two thresholds.
                if (rateMeWindowConfigValue.get("levelThresholds") != null) {
                    rateMeWindowConfig.levelThresholds = rateMeWindowConfigValue.get("levelThresholds").asIntArray();
                }
            }

            if (removeAdsWindowConfigValue != null) {
                removeAdsWindowConfig.levelCompleteThreshold = removeAdsWindowConfigValue.getInt("levelCompleteThreshold", removeAdsWindowConfig.levelCompleteThreshold);
            }

            if (settingsConfigValue != null) {
                settingsConfig.creditsShowingMusicEnabled = settingsConfigValue.getBoolean("creditsShowingMusicEnabled", settingsConfig.creditsShowingMusicEnabled);
                settingsConfig.subscribeButtonEnabled = settingsConfigValue.getBoolean("subscribeButtonEnabled", settingsConfig.subscribeButtonEnabled);
                settingsConfig.rateUsButtonEnabled = settingsConfigValue.getBoolean("rateUsButtonEnabled", settingsConfig.rateUsButtonEnabled);
                // The JSON keys end in "Rewards" while the fields end in "Reward", so a config
                // must use the plural spelling.
                settingsConfig.subscribeButtonReward = settingsConfigValue.getInt("subscribeButtonRewards", settingsConfig.subscribeButtonReward);
                settingsConfig.rateUsButtonReward = settingsConfigValue.getInt("rateUsButtonRewards", settingsConfig.rateUsButtonReward);

            }

            if (bannerAdValue != null) {
                bannerAdConfig.enablediOS = bannerAdValue.getBoolean("enablediOS", bannerAdConfig.enablediOS);
                bannerAdConfig.enabledAndroidInstalled = bannerAdValue.getBoolean("enabledAndroidInstalled", bannerAdConfig.enabledAndroidInstalled);
                bannerAdConfig.enabledAndroidInstant = bannerAdValue.getBoolean("enabledAndroidInstant", bannerAdConfig.enabledAndroidInstant);
                bannerAdConfig.timeBeforeShowingInstant = bannerAdValue.getFloat("timeBeforeShowingInstant", bannerAdConfig.timeBeforeShowingInstant);
                bannerAdConfig.timeBeforeShowingInstalled = bannerAdValue.getFloat("timeBeforeShowingInstalled", bannerAdConfig.timeBeforeShowingInstalled);
            }

            if (interstitialAdValue != null) {
                interstitialAdConfig.minLevelCompleteCountBeforeShowingAds = interstitialAdValue.getInt("minLevelCompleteCountBeforeShowingAds", interstitialAdConfig.minLevelCompleteCountBeforeShowingAds);
                interstitialAdConfig.twoInterstitialInARow = interstitialAdValue.getBoolean("twoInterstitialInARow", interstitialAdConfig.twoInterstitialInARow);
                interstitialAdConfig.timeInterval = interstitialAdValue.getFloat("timeInterval", interstitialAdConfig.timeInterval);
                interstitialAdConfig.levelInterval = interstitialAdValue.getInt("levelInterval", interstitialAdConfig.levelInterval);
                interstitialAdConfig.instantAppEnabled = interstitialAdValue.getBoolean("instantAppEnabled", interstitialAdConfig.instantAppEnabled);
            }

            if (rewardedAdValue != null) {
                rewardedAdConfig.hintReward = rewardedAdValue.getInt("hintReward", rewardedAdConfig.hintReward);
            }

            if (notificationValue != null) {
                notificationConfig.enabled = notificationValue.getBoolean("enabled", notificationConfig.enabled);
                notificationConfig.notificationTimeHour = notificationValue.getInt("notificationTimeHour", notificationConfig.notificationTimeHour);
                notificationConfig.notificationTimeMinute = notificationValue.getInt("notificationTimeMinute", notificationConfig.notificationTimeMinute);
            }
        }

        // Runs even when jsonString was null or empty, in which case it re-applies the current ad
        // count.
        if (shouldRefreshValues) {
            refreshValues();
        }
    }

    /**
     * Uses a stored count of 0 as the mark of a free pack. Example: a config with
     * adsToWatchToUnlock 5 moves packs 5 to 10 from 3 to 5, while packs 1 to 4 stay at 0. If a
     * config sets 0, packs 5 to 10 become 0 and are skipped by every later refresh, so they stay
     * free.
     */
    private void refreshValues() {
        /* Refresh from levelPacksConfig values */
        for (PackInfo packinfo: packsInfo.values()) {
            // Every pack that needs ads gets the configured count; packs 1 to 4, built with 0,
            // stay free.
            if (packinfo.getRequiredAdsToUnlock() != 0)
                packinfo.setRequiredAdsToUnlock(levelPacksConfig.getAdsToWatchToUnlock());
        }
    }

    /**
     * Defaults for a new player's starting hints (12) and currency (0), filled from the
     * "playerConfig" section.
     */
    public class PlayerConfig {
        private int numberOfHintsDefault = 12;
        private int currencyBalanceDefault = 0;

        public int getNumberOfHintsDefault() {
            return numberOfHintsDefault;
        }

        public int getCurrencyBalanceDefault() {
            return currencyBalanceDefault;
        }
    }

    /**
     * Holds the ad count that packs 5 to 10 require; changing it alone does not update those packs
     * until refreshValues runs.
     */
    public class LevelPacksConfig {
        private int adsToWatchToUnlock = 3;

        public int getAdsToWatchToUnlock() {
            return adsToWatchToUnlock;
        }
    }

    /**
     * The three toggles default to off, and both rewards default to 800; values come from the
     * "settingsConfig" section.
     */
    public class SettingsConfig {
        private boolean creditsShowingMusicEnabled = false;
        private boolean subscribeButtonEnabled = false;
        private boolean rateUsButtonEnabled = false;
        private int subscribeButtonReward = 800;
        private int rateUsButtonReward = 800;

        public boolean isCreditsShowingMusicEnabled() {
            return creditsShowingMusicEnabled;
        }

        public boolean isSubscribeButtonEnabled() {
            return subscribeButtonEnabled;
        }

        public int getSubscribeButtonReward() {
            return subscribeButtonReward;
        }
    }

    /**
     * Defaults are level thresholds of 16, 32, 48 and 64, a play-time threshold of 900, and the
     * flow turned on.
     */
    public class RateMeWindowConfig {
        private int[] levelThresholds = new int[] { 16, 32, 48, 64 };
        private int playTimeThreshold = 900;
        private boolean rateMeFlowEnabled = true;

        public int getPlayTimeThreshold() {
            return playTimeThreshold;
        }

        /**
         * Returns the stored array itself, so the same array object is shared with every caller.
         */
        public int[] getLevelThresholds() {
            return levelThresholds;
        }

        public boolean isRateMeFlowEnabled() {
            return rateMeFlowEnabled;
        }
    }

    /**
     * Defaults to 24; only the "levelCompleteThreshold" key of "removeAdsWindowConfig" changes it.
     */
    public class RemoveAdsWindowConfig {
        private int levelCompleteThreshold = 24;

        public int getLevelCompleteThreshold() {
            return levelCompleteThreshold;
        }
    }

    /**
     * Fields are package-private rather than private, so code in the same package can set them as
     * well as setConfig.
     */
    public class InterstitialAdConfig {
        int minLevelCompleteCountBeforeShowingAds = 12;
        boolean twoInterstitialInARow = false;
        /**
         * A float, read with getFloat, unlike levelInterval, which is an int.
         */
        float timeInterval = 180;
        int levelInterval = 5;
        boolean instantAppEnabled = false;

        public int getMinLevelCompleteCountBeforeShowingAds() {
            return minLevelCompleteCountBeforeShowingAds;
        }

        public boolean isTwoInterstitialInARow() {
            return twoInterstitialInARow;
        }

        public float getTimeInterval() {
            return timeInterval;
        }

        public int getLevelInterval() {
            return levelInterval;
        }

        public boolean isInstantAppEnabled() {
            return instantAppEnabled;
        }
    }

    /**
     * Of the three enable flags only enabledAndroidInstant defaults to true, and the instant wait
     * of 60 is the only non-zero default delay.
     */
    public class BannerAdConfig {
        float timeBeforeShowingInstant = 60;
        float timeBeforeShowingInstalled = 0;

        boolean enablediOS = false;
        boolean enabledAndroidInstant = true;
        boolean enabledAndroidInstalled = false;

        public float getTimeBeforeShowingInstant() {
            return timeBeforeShowingInstant;
        }

        public float getTimeBeforeShowingInstalled() {
            return timeBeforeShowingInstalled;
        }
    }

    /**
     * Default hint reward of 8, changed only by "hintReward" in "rewardedAdConfig".
     */
    public class RewardedAdConfig {
        int hintReward = 8;

        public int getHintReward() {
            return hintReward;
        }
    }

    /**
     * Filled from the "dailyRewardConfig" section; defaults are enabled, hour 9 and minute 0.
     */
    public class NotificationConfig {
        boolean enabled = true;
        int notificationTimeHour = 9;
        int notificationTimeMinute = 0;

        public boolean isNotificationEnabled() {
            return enabled;
        }

        public int getNotificationTimeHour() {
            return notificationTimeHour;
        }

        public int getNotificationTimeMinute() {
            return notificationTimeMinute;
        }
    }
}
