/*
 * Keeps the game's settings and progress in one libGDX Preferences store and keeps it in step with
 * a cloud copy. Getters read single keys with defaults, and each setter writes its key and then
 * calls flush. flush writes to disk, may stamp TIMESTAMP, and may start a half-second countdown;
 * updateCloudSaveTimer runs that countdown and the five-minute one, and when either ends it passes
 * the JSON of toMap to PlatformServices.save. Level and pack progress live in two in-memory maps
 * that callers edit and then store through savePlayerLevelStateMap or saveLevelPacksStatesMap.
 * resyncArrayMapsCache rebuilds those maps from storage on construction, cloud load and reset.
 * Cloud data is combined key by key by two static merge methods: the newer TIMESTAMP decides keys
 * they do not handle, and a local progress reset later than the cloud copy overrides cloud level
 * progress.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.PackInfo;
import com.miriro.orixohex.components.PackState;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.enums.GDPRStatus;
import com.miriro.orixohex.enums.LegacyRateMeStatus;
import com.miriro.orixohex.library.RateMeFlowWindow;
import com.miriro.orixohex.managers.services.PlatformServices;
import com.miriro.orixohex.utils.AppSpecificUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamePreferences {

    /**
     * Each constant's string, not its Java name, is the key used in the Preferences store, in
     * toMap and in the cloud JSON. Changing a string makes values already saved under it
     * unreachable, and the merges stop matching that key with the other side.
     */
    public enum PreferenceEnum {
        TIMESTAMP("timestamp"),
        VERSION("version"),
        MUSIC_VOLUME("musicVolume"),
        SOUND_VOLUME("soundVolume"),
        MUSIC_ENABLED("musicEnabled"),
        SOUND_ENABLED("soundEnabled"),
        LANGUAGE("language"),
        NUMBER_OF_HINTS("numberOfHints"),
        CURRENCY_BALANCE("currencyBalance"),
        LAST_RESET_PROGRESS_TIME("lastResetProgressTime"),
        GAMESCREEN_BOTTOM_MENU_SHOWN("gameScreenBottomMenuShown"),
        PLAY_TIME("playTime"),
        HAPTIC_ENABLED("hapticEnabled"),
        USER_SETTING_NOTIFICATIONS_ENABLED("notificationsEnabled"),
        LAST_DAILY_STARDUST_REWARD_TIMESTAMP("dailyStardustRewardTimestamp"),
        PLAYER_LEVEL_STATES("playerLevelStates"),
        LEVEL_PACKS_STATE_PROGRESS("levelPacksStateProgress"),
        IS_GAME_COMPLETE_MESSAGE_SHOWN("gameCompleteMessageShown"),
        LAST_PLAYED_LEVEL("lastPlayedLevel"),
        IS_FIRST_TIME_OPEN_APP("isFirstTimeOpenApp"),
        USER_SIGNED_OUT_EXPLICITLY("userSignedOutExplicitly"),
        USER_HAS_BEEN_REWARDED_SOCIAL_FOLLOW("userHasBeenRewardedSocialFollow"),
        GDPR_CONSENT_STATUS("gpdrConsentStatus"),
        LEGACY_RATE_ME_STATUS("legacyRateMeStatus"),
        RATE_ME_FLOW_STATUS("rateMeFlowStatus"),
        RATE_ME_WINDOW_DISPLAYED_COUNT("rateMeWindowDisplayedCount"),
        REMOVE_ADS_POP_UP_SHOWN_ONCE("removeAdsPopUpShownOnce"),
        TIME_BEFORE_SHOWING_AD("timeBeforeShowingAd"),
        LEVELS_COUNT_BEFORE_SHOWING_AD("levelCompleteBeforeShowingAd"),
        UNLIMITED_CURRENCY("unlimitedCurrency"),
        UNLIMITED_HINTS("unlimitedHints"),
        NO_ADS_ACTIVATED("noAdsActivated"),
        ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED("allLevelPacksUnlockedActivated");

        public String value;

        PreferenceEnum(String value) {
            this.value = value;
        }
    }

    private static final String TAG = "GamePreferences";

    /**
     * Backing store for every value; getters read straight from it, so only the two map caches can
     * differ from what is stored.
     */
    private Preferences preferences;

    /**
     * Seconds left before the periodic cloud save. updateCloudSaveTimer subtracts each frame's
     * delta and sets this back to 300 after any save, so with cloud saving on, the cloud copy is
     * refreshed at least every 300 seconds of running time.
     */
    private float autoSaveCountdown = 300f;
    private float userInitiatedCloudSaveCountdown = .500f; // equivalent to 500 milliseconds.
    /**
     * Set by flush when a write asks for a prompt sync. While it is true the half-second countdown
     * runs, and every later flush restarts it, so a burst of writes ends in one save half a second
     * after the last of them.
     */
    private boolean userInitiatedStartCountingDown = false;

    /**
     * Shared libGDX Json used to write and read the pack state map and to serialize toMap for the
     * cloud.
     */
    private Json json = new Json();
    private PlatformServices platformServices;

    /**
     * Pack id, turned into a string, mapped to its PackState, decoded from
     * LEVEL_PACKS_STATE_PROGRESS. Callers change it in place and must call saveLevelPacksStatesMap
     * for the change to reach storage.
     */
    private ArrayMap<String, PackState> levelPacksStateMapCache;

    /**
     * Cache of the player's level states, keyed by level id.
     * Rebuilt from the stored preferences by resyncArrayMapsCache().
     */
    private ObjectMap<String, PlayerLevelState> playerLevelStatesMapCache;

    /**
     * Opens the store and builds both caches at once, so GlobalConstants must already hold
     * levelIdToPackMapping and packsInfo when this runs. The default-filling saves inside pass
     * false for both flags, and since no countdown has started yet, they trigger no cloud save.
     */
    public GamePreferences(PlatformServices platformServices) {
        this.platformServices = platformServices;

        // preferences settings.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // Desktop opens a differently named store than the other platform types.
            preferences = Gdx.app.getPreferences("com.miriro.orixohexlocalSave");
        } else {
            preferences = Gdx.app.getPreferences("localSave");
        }

        resyncArrayMapsCache();
    }

    /**
     * Milliseconds of the last write made with the timestamp flag. A store that was never stamped
     * has no TIMESTAMP key, which the cloud loaders treat as invalid data; the merges pick the map
     * with the larger value as the newest.
     */
    public long getTimestamp() {  return preferences.getLong(PreferenceEnum.TIMESTAMP.value, 0l); }

    public float getMusicVolume() {
        return preferences.getFloat(PreferenceEnum.MUSIC_VOLUME.value, 0.66f);
    }

    public float getSoundVolume() {
        return preferences.getFloat(PreferenceEnum.SOUND_VOLUME.value, 0.66f);
    }

    public boolean isMusicEnabled() {
        return preferences.getBoolean(PreferenceEnum.MUSIC_ENABLED.value, true);
    }

    public boolean isSoundEnabled() { return preferences.getBoolean(PreferenceEnum.SOUND_ENABLED.value, true); }

    public boolean isGameScreenBottomMenuShown() {
        return preferences.getBoolean(PreferenceEnum.GAMESCREEN_BOTTOM_MENU_SHOWN.value, false);
    }

    public String getLanguage() {
        return preferences.getString(PreferenceEnum.LANGUAGE.value, null);
    }

    /**
     * The default comes from the player config, so with nothing stored the result follows whatever
     * that config holds at the time of the call, and toMap leaves the key out until a value is
     * stored.
     */
    public int getNumberOfHints() {
        return preferences.getInteger(
                PreferenceEnum.NUMBER_OF_HINTS.value,
                GlobalConstants.getInstance().playerConfig.getNumberOfHintsDefault());
    }

    public long getLastResetProgressTime() {
        return preferences.getLong(
                PreferenceEnum.LAST_RESET_PROGRESS_TIME.value, 0L);
    }

    public int getCurrencyBalance() {
        return preferences.getInteger(
                PreferenceEnum.CURRENCY_BALANCE.value,
                GlobalConstants.getInstance().playerConfig.getCurrencyBalanceDefault());
    }

    public long getLastDailyStardustRewardTimestamp() {
        return preferences.getLong(PreferenceEnum.LAST_DAILY_STARDUST_REWARD_TIMESTAMP.value, 0);
    }

    public boolean isUserSettingNotificationEnabled() {
        return preferences.getBoolean(PreferenceEnum.USER_SETTING_NOTIFICATIONS_ENABLED.value, true);
    }

    public boolean isHapticEnabled() {
        return preferences.getBoolean(PreferenceEnum.HAPTIC_ENABLED.value, true);
    }

    /**
     * Serialized player level states, as stored in the preferences.
     */
    private String getPlayerLevelStates() {
        return preferences.getString(PreferenceEnum.PLAYER_LEVEL_STATES.value, "");
    }

    /**
     * Raw JSON of the pack state map; an empty string when nothing is stored.
     */
    private String getLevelPacksStateProgress() {
        return preferences.getString(PreferenceEnum.LEVEL_PACKS_STATE_PROGRESS.value, "");
    }

    /**
     * Returns the live cache itself, so edits are seen at once by other callers but reach storage
     * only through savePlayerLevelStateMap. resyncArrayMapsCache replaces the object, so a
     * reference held across a cloud load or reset goes stale.
     */
    public ObjectMap<String, PlayerLevelState> getPlayerLevelStatesMap() {
        return playerLevelStatesMapCache;
    }

    /**
     * Live pack cache, under the same rules as the level map above; persist edits with
     * saveLevelPacksStatesMap.
     */
    public ArrayMap<String, PackState> getLevelPacksStateMap() {
        return levelPacksStateMapCache;
    }

    /**
     * Reads the stored level file name and rebuilds it with pack forced into 1..10 and level into
     * 1..20; null or empty is returned unchanged. For example pack 12 level 5 gives pack 10 level
     * 20, pack 0 gives pack 1 level 1, and pack 3 level 25 gives pack 3 level 20.
     */
    public String getLastPlayedLevel() {
        String lastPlayed = preferences.getString(PreferenceEnum.LAST_PLAYED_LEVEL.value, "");

        if (lastPlayed == null || lastPlayed.isEmpty()) {
            return lastPlayed;
        }

        int packId = AppSpecificUtils.getPackFromLevelFileName(lastPlayed);
        int levelId = AppSpecificUtils.getLevelFromLevelFileName(lastPlayed);

        // An out-of-range pack replaces the level as well, jumping to the last level of the last
        // pack or the first level of the first pack, rather than clamping each number on its own.
        if (packId > 10) {
            packId = 10;
            levelId = 20;
        } else if (packId <= 0) {
            packId = 1;
            levelId = 1;
        }

        levelId = MathUtils.clamp(levelId, 1, 20);
        packId = MathUtils.clamp(packId, 1, 10);

        return AppSpecificUtils.getLevelFilename(String.valueOf(packId), String.valueOf(levelId));
    }

    public boolean hasUserBeenRewardedSocialFollow() {
        return preferences.getBoolean(PreferenceEnum.USER_HAS_BEEN_REWARDED_SOCIAL_FOLLOW.value, false);
    }

    public boolean isFirstTimeOpenApp() {
        return preferences.getBoolean(PreferenceEnum.IS_FIRST_TIME_OPEN_APP.value, true);
    }

    public boolean isGameCompleteMessageShown() {
        return preferences.getBoolean(PreferenceEnum.IS_GAME_COMPLETE_MESSAGE_SHOWN.value, false);
    }

    /**
     * GDPR consent status as a string, UNKNOWN by default.
     */
    public String getGdprConsentStatus() {
        return preferences.getString(PreferenceEnum.GDPR_CONSENT_STATUS.value, GDPRStatus.UNKNOWN.value);
    }

    public LegacyRateMeStatus getLegacyRateMeStatus() {
        // valueOf needs the stored text to be a constant name of LegacyRateMeStatus, otherwise it
        // throws IllegalArgumentException; setLegacyRateMeStatus stores name() so the two match.
        return LegacyRateMeStatus.valueOf(preferences.getString(PreferenceEnum.LEGACY_RATE_ME_STATUS.value, LegacyRateMeStatus.NONE.name()));
    }

    public RateMeFlowWindow.RateMeFlowStatus getRateMeFlowStatus() {
        // Same naming rule as above, for RateMeFlowStatus.
        return RateMeFlowWindow.RateMeFlowStatus.valueOf(preferences.getString(PreferenceEnum.RATE_ME_FLOW_STATUS.value, RateMeFlowWindow.RateMeFlowStatus.NONE.name()));
    }

    public float getPlayTime() {
        return preferences.getFloat(PreferenceEnum.PLAY_TIME.value, 0f);
    }

    public int getRateMeWindowDisplayedCount() {
        return preferences.getInteger(PreferenceEnum.RATE_ME_WINDOW_DISPLAYED_COUNT.value, 0);
    }

    /**
     * Until a value is stored, the default is the level interval of interstitialAdConfig; the
     * merge on load keeps the smaller of the local and cloud values.
     */
    public int getLevelsCountBeforeShowingAds() {
       return preferences.getInteger(PreferenceEnum.LEVELS_COUNT_BEFORE_SHOWING_AD.value,
               GlobalConstants.getInstance().interstitialAdConfig.getLevelInterval());
    }

    /**
     * Until a value is stored, the default is the time interval of interstitialAdConfig, in
     * seconds as setTimeBeforeShowingAds stores it.
     */
    public float getTimeBeforeShowingAds() {
        return preferences.getFloat(PreferenceEnum.TIME_BEFORE_SHOWING_AD.value,
                GlobalConstants.getInstance().interstitialAdConfig.getTimeInterval());
    }

    public boolean isRemoveAdsPopUpShownOnce() {
        return preferences.getBoolean(PreferenceEnum.REMOVE_ADS_POP_UP_SHOWN_ONCE.value, false);
    }

    public boolean isUnlimitedCurrencyActivated() {
        return preferences.getBoolean(PreferenceEnum.UNLIMITED_CURRENCY.value, false);
    }

    public boolean isUnlimitedHintsActivated() {
        return preferences.getBoolean(PreferenceEnum.UNLIMITED_HINTS.value, false);
    }

    public boolean isNoAdsActivated() {
        return preferences.getBoolean(PreferenceEnum.NO_ADS_ACTIVATED.value, false);
    }

    public boolean isAllLevelPacksUnlockedActivated() {
        return preferences.getBoolean(PreferenceEnum.ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED.value, false);
    }

    /**
     * Return preferences as a map. REQUIRED BY MERGE PROTOCOL!
     */
    public Map<String, Object> toMap() {
        // Each getter applies its default, so at first the map holds every key. The Java types of
        // the values are what the merge methods cast to: Long, Float, Integer, Boolean, String,
        // and enum values for the two rate-me statuses. LAST_PLAYED_LEVEL goes in already clamped.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(PreferenceEnum.TIMESTAMP.value, getTimestamp());
        map.put(PreferenceEnum.MUSIC_VOLUME.value, getMusicVolume());
        map.put(PreferenceEnum.SOUND_VOLUME.value, getSoundVolume());
        map.put(PreferenceEnum.MUSIC_ENABLED.value, isMusicEnabled());
        map.put(PreferenceEnum.SOUND_ENABLED.value, isSoundEnabled());
        map.put(PreferenceEnum.LANGUAGE.value, getLanguage());
        map.put(PreferenceEnum.NUMBER_OF_HINTS.value, getNumberOfHints());
        map.put(PreferenceEnum.CURRENCY_BALANCE.value, getCurrencyBalance());
        map.put(PreferenceEnum.LAST_RESET_PROGRESS_TIME.value, getLastResetProgressTime());
        map.put(PreferenceEnum.GAMESCREEN_BOTTOM_MENU_SHOWN.value, isGameScreenBottomMenuShown());
        map.put(PreferenceEnum.LAST_DAILY_STARDUST_REWARD_TIMESTAMP.value, getLastDailyStardustRewardTimestamp());
        map.put(PreferenceEnum.USER_SETTING_NOTIFICATIONS_ENABLED.value, isUserSettingNotificationEnabled());
        map.put(PreferenceEnum.HAPTIC_ENABLED.value, isHapticEnabled());
        map.put(PreferenceEnum.PLAYER_LEVEL_STATES.value, getPlayerLevelStates());
        map.put(PreferenceEnum.LEVEL_PACKS_STATE_PROGRESS.value, getLevelPacksStateProgress());
        map.put(PreferenceEnum.IS_GAME_COMPLETE_MESSAGE_SHOWN.value, isGameCompleteMessageShown());
        map.put(PreferenceEnum.LAST_PLAYED_LEVEL.value, getLastPlayedLevel());
        map.put(PreferenceEnum.USER_SIGNED_OUT_EXPLICITLY.value, isUserSignedOutExplicitly());
        map.put(PreferenceEnum.USER_HAS_BEEN_REWARDED_SOCIAL_FOLLOW.value, hasUserBeenRewardedSocialFollow());
        map.put(PreferenceEnum.IS_FIRST_TIME_OPEN_APP.value, isFirstTimeOpenApp());
        map.put(PreferenceEnum.GDPR_CONSENT_STATUS.value, getGdprConsentStatus());
        map.put(PreferenceEnum.LEGACY_RATE_ME_STATUS.value, getLegacyRateMeStatus());
        map.put(PreferenceEnum.RATE_ME_FLOW_STATUS.value, getRateMeFlowStatus());
        map.put(PreferenceEnum.PLAY_TIME.value, getPlayTime());
        map.put(PreferenceEnum.RATE_ME_WINDOW_DISPLAYED_COUNT.value, getRateMeWindowDisplayedCount());
        map.put(PreferenceEnum.TIME_BEFORE_SHOWING_AD.value, getTimeBeforeShowingAds());
        map.put(PreferenceEnum.LEVELS_COUNT_BEFORE_SHOWING_AD.value, getLevelsCountBeforeShowingAds());
        map.put(PreferenceEnum.REMOVE_ADS_POP_UP_SHOWN_ONCE.value, isRemoveAdsPopUpShownOnce());
        map.put(PreferenceEnum.UNLIMITED_CURRENCY.value, isUnlimitedCurrencyActivated());
        map.put(PreferenceEnum.UNLIMITED_HINTS.value, isUnlimitedHintsActivated());
        map.put(PreferenceEnum.NO_ADS_ACTIVATED.value, isNoAdsActivated());
        map.put(PreferenceEnum.ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED.value, isAllLevelPacksUnlockedActivated());

        // drop the keys that were never stored in the preferences.
        HashMap<String, ?> preferencesMap = (HashMap<String, ?>) preferences.get();

        // Keys absent from the stored data are removed so defaults are not exported as saved
        // values. A default would otherwise take part in a max or OR merge instead of letting the
        // other side's real value be copied over. For example, with only timestamp and musicVolume
        // stored, the returned map has just those two keys.
        List<String> nullKeys = new ArrayList<String>();
        for (String key : map.keySet()) {
            if (!preferencesMap.containsKey(key)) {
                nullKeys.add(key);
            }
        }

        for (String key : nullKeys) {
            map.remove(key);
        }

        return map;
    }

    private void updateTimestamp() {
        // Uses wall-clock milliseconds, and the merges compare this value across devices, so a
        // device clock that is off changes which side counts as newest.
        preferences.putLong(PreferenceEnum.TIMESTAMP.value, TimeUtils.millis());
    }

    public void setMusicVolume(float volume) {
        preferences.putFloat(PreferenceEnum.MUSIC_VOLUME.value, volume);
        // Settings writes like this stamp the timestamp but pass false for saveRightAway, so they
        // reach the cloud with the periodic save or with a countdown that is already running.
        flush(false, true);
    }

    public void setSoundVolume(float volume) {
        preferences.putFloat(PreferenceEnum.SOUND_VOLUME.value, volume);
        flush(false, true);
    }

    public void setMusicEnabled(boolean enabled) {
        preferences.putBoolean(PreferenceEnum.MUSIC_ENABLED.value, enabled);
        flush(false, true);
    }

    public void setSoundEnabled(boolean enabled) {
        preferences.putBoolean(PreferenceEnum.SOUND_ENABLED.value, enabled);
        flush(false, true);
    }

    public void setGameScreenBottomMenuShown(boolean enabled) {
        preferences.putBoolean(PreferenceEnum.GAMESCREEN_BOTTOM_MENU_SHOWN.value, enabled);
        flush(false, true);
    }

    public void setLanguage(String language) {
        preferences.putString(PreferenceEnum.LANGUAGE.value, language);
        flush(false, true);
    }

    public void setNumberOfHints(int numberOfHints) {
        // forced refresh to cloud if the hints are greater than previously known.
        // do NOT force refresh if hints decreases.
        if (numberOfHints > getNumberOfHints()) {
            preferences.putInteger(PreferenceEnum.NUMBER_OF_HINTS.value, numberOfHints);
            flush(true, true);
        } else {
            preferences.putInteger(PreferenceEnum.NUMBER_OF_HINTS.value, numberOfHints);
            flush(false, true);
        }
    }

    public void setLastResetProgressTime(long timestamp) {
        preferences.putLong(PreferenceEnum.LAST_RESET_PROGRESS_TIME.value, timestamp);
        flush(true, true); // force immediate sync to cloud.
    }

    public void setUserSettingNotificationEnabled(boolean enabled) {
        preferences.putBoolean(PreferenceEnum.USER_SETTING_NOTIFICATIONS_ENABLED.value, enabled);
        flush(false, true);
    }

    public void setHapticEnabled(boolean enabled) {
        preferences.putBoolean(PreferenceEnum.HAPTIC_ENABLED.value, enabled);
        flush(false, true);
    }


    public void setIsUserSignedOutExplicitly(boolean signedOut, boolean changeTimestamp) {
        preferences.putBoolean(PreferenceEnum.USER_SIGNED_OUT_EXPLICITLY.value, signedOut);
        // changeTimestamp lets the caller store this flag without making the local data count as
        // newer.
        flush(false, changeTimestamp);
    }

    public boolean isUserSignedOutExplicitly() {
        return false;
    }

    /**
     * Save Player level states when you finish modifying the map.
     * @param syncNow - start the cloud save countdown right now.
     * @param updateTimestamp - timestamp or not.
     */
    public void savePlayerLevelStateMap(boolean syncNow, boolean updateTimestamp) {
        // Serializes the whole level state cache through AppSpecificUtils and replaces the stored
        // string; until this runs, the store holds none of the edits made to the map.
        String s = AppSpecificUtils.playerLevelStatesToString(playerLevelStatesMapCache);
        preferences.putString(PreferenceEnum.PLAYER_LEVEL_STATES.value, s);
        flush(syncNow, updateTimestamp);
    }

    /**
     * Save Level packs states when you finish modifying the map.
     * @param syncNow - start the cloud save countdown right now.
     * @param updateTimestamp - timestamp or not.
     */
    public void saveLevelPacksStatesMap(boolean syncNow, boolean updateTimestamp) {
        // Written as JSON with ArrayMap and PackState as the types, so resyncArrayMapsCache can
        // read it back with the same pair.
        preferences.putString(PreferenceEnum.LEVEL_PACKS_STATE_PROGRESS.value, json.toJson(levelPacksStateMapCache, ArrayMap.class, PackState.class));
        flush(syncNow, updateTimestamp);
    }

    /**
     * Set last played level only as value.
     *
     * For edge cases concerning level id too high, we set it to the last pack level OR
     * if the pack id is zero or below, we set it to the first level.
     *
     * Max pack = 10
     * Max level = 20
     *
     * Min pack = 1
     * Min level = 1
     */
    public void setLastPlayedLevel(String lastPlayedLevel) {
        // Null or empty is stored as given without parsing; any other name goes through the same
        // range rules as getLastPlayedLevel before it is stored.
        if (lastPlayedLevel == null || lastPlayedLevel.isEmpty()) {
            preferences.putString(PreferenceEnum.LAST_PLAYED_LEVEL.value, lastPlayedLevel);
        } else {
            int levelId = AppSpecificUtils.getLevelFromLevelFileName(lastPlayedLevel);
            int packId = AppSpecificUtils.getPackFromLevelFileName(lastPlayedLevel);

            if (packId > 10) {
                packId = 10;
                levelId = 20;
            } else if (packId <= 0) {
                packId = 1;
                levelId = 1;
            }

            levelId = MathUtils.clamp(levelId, 1, 20);
            packId = MathUtils.clamp(packId, 1, 10);

            lastPlayedLevel = AppSpecificUtils.getLevelFilename(String.valueOf(packId), String.valueOf(levelId));
            preferences.putString(PreferenceEnum.LAST_PLAYED_LEVEL.value, lastPlayedLevel);
        }

        flush(false, true);
    }

    /**
     * Set if complete message is shown.
     */
    public void setIsGameCompleteMessageShown(boolean isShown) {
        preferences.putBoolean(PreferenceEnum.IS_GAME_COMPLETE_MESSAGE_SHOWN.value, isShown);
        flush(false, true);
    }

    /**
     * Set is first time opening app.
     */
    public void setIsFirstTimeOpenApp(boolean isFirstTime) {
        preferences.putBoolean(PreferenceEnum.IS_FIRST_TIME_OPEN_APP.value, isFirstTime);
        // No timestamp update, so this flag change alone does not make the local copy win the
        // newest check in a merge.
        flush(false, false);
    }

    public void setRateMeWindowDisplayedCount(int count) {
        preferences.putInteger(PreferenceEnum.RATE_ME_WINDOW_DISPLAYED_COUNT.value, count);
        // The rate-me count and both rate-me statuses start the half-second countdown, so the
        // cloud gets them soon after they change.
        flush(true, true);
    }

    public void setTimeBeforeShowingAds(float seconds) {
        preferences.putFloat(PreferenceEnum.TIME_BEFORE_SHOWING_AD.value, seconds);
        // Ad pacing here, and the level count and play time below, skip the timestamp and do not
        // start a countdown; they go to the cloud with the next save caused by something else.
        flush(false, false);
    }

    public void setLevelCountBeforeShowingAds(int levelsCount) {
        preferences.putInteger(PreferenceEnum.LEVELS_COUNT_BEFORE_SHOWING_AD.value, levelsCount);
        flush(false, false);
    }

    public void setRemoveAdsPopUpShownOnce(boolean isShown) {
        preferences.putBoolean(PreferenceEnum.REMOVE_ADS_POP_UP_SHOWN_ONCE.value, isShown);
        flush(false, true);
    }

    public void setLegacyRateMeStatus(LegacyRateMeStatus status) {
        preferences.putString(PreferenceEnum.LEGACY_RATE_ME_STATUS.value, status.name());
        flush(true, true);
    }

    public void setRateMeFlowStatus(RateMeFlowWindow.RateMeFlowStatus status) {
        preferences.putString(PreferenceEnum.RATE_ME_FLOW_STATUS.value, status.name());
        flush(true, true);
    }

    public void setPlayTime(float playTimeInSeconds) {
        preferences.putFloat(PreferenceEnum.PLAY_TIME.value, playTimeInSeconds);
        flush(false, false);
    }

    /**
     * Store the GDPR consent status.
     */
    public void setGdprConsentStatus(String status) {
        preferences.putString(PreferenceEnum.GDPR_CONSENT_STATUS.value, status);
        flush(false, true);
    }

    public void setAllLevelPacksUnlockedActivated(boolean isEnabled, boolean syncNow, boolean updateTimestamp) {
        preferences.putBoolean(PreferenceEnum.ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED.value, isEnabled);
        // These three purchase-style setters let the caller pick both flush flags. The merge on
        // load ORs each of these flags, so once one is true on either side it stays true after a
        // load.
        flush(syncNow, updateTimestamp);
    }

    public void setNoAdsActivated(boolean isEnabled, boolean syncNow, boolean updateTimestamp) {
        preferences.putBoolean(PreferenceEnum.NO_ADS_ACTIVATED.value, isEnabled);
        flush(syncNow, updateTimestamp);
    }

    public void setUnlimitedHintsActivated(boolean isEnabled, boolean syncNow, boolean updateTimestamp) {
        preferences.putBoolean(PreferenceEnum.UNLIMITED_HINTS.value, isEnabled);
        flush(syncNow, updateTimestamp);
    }

    /**
     * Flush to disk preferences and start countdown to cloud save.
     */
    private void flush(boolean saveRightAway, boolean updateTimestamp) {
        // The timestamp is put before the disk flush so both land in the same write.
        if (updateTimestamp) {
            updateTimestamp();
        }

        preferences.flush();

        // Nothing is scheduled while cloud saving is off. When it is on, a forced write, or any
        // write while a countdown already runs, sets the countdown back to 0.5 s. For example, a
        // forced write at 0.0 s and another write at 0.3 s lead to a save near 0.8 s.
        if (MyGame.isCloudSavingEnabled() && (saveRightAway || userInitiatedStartCountingDown)) {
            Gdx.app.log(TAG, "Save to cloud countdown timer reset.");
            userInitiatedCloudSaveCountdown = .500f; // set the countdown to 500 millis.
            userInitiatedStartCountingDown = true;
        }
    }

    // is not called on set methods. Is only called on construction, on load of preferences from bytes and on reset.
    private void resyncArrayMapsCache() {
        /* Always sync map cache to the preferences. */
        /* Sync PlayerLevelState map */
        if (getPlayerLevelStates() != null && !getPlayerLevelStates().isEmpty()) {
            Gdx.app.log(TAG, "level state preferences found, initializing map cache to preferences data.");
            // Level states are decoded from the stored string; when nothing is stored, a fresh
            // empty map is used instead.
            playerLevelStatesMapCache = AppSpecificUtils.playerLevelStatesFromString(getPlayerLevelStates());
        } else {
            Gdx.app.log(TAG, "No level state preferences found, initializing map cache to default.");
            playerLevelStatesMapCache = new ObjectMap<String, PlayerLevelState>();
        }

        // Is update required?
        boolean isUpdateRequired = false;

        // add levels that are missing from the save (first run or new levels added to the game.)
        for (ObjectMap.Entry<String, ?> entry :  GlobalConstants.getInstance().levelIdToPackMapping.entries()) {
            // Every level id in levelIdToPackMapping gets an UNSOLVED entry if it has none, and
            // entries for ids missing from the mapping are left in place. For example, a stored
            // map with 40 levels and a mapping of 45 gains 5 entries, followed by one save.
            if (playerLevelStatesMapCache.get(entry.key) == null) {
                playerLevelStatesMapCache.put(entry.key, new PlayerLevelState.Builder(entry.key, false).state(PlayerLevelState.State.UNSOLVED).build());
                isUpdateRequired = true;
            }
        }

        if (isUpdateRequired) {
            Gdx.app.log(TAG, "Level Map added default values. Either first time run or app update with new levels added. Requires save.");
            // Saved with both flags false, so filling in defaults neither stamps the timestamp nor
            // starts a countdown.
            savePlayerLevelStateMap(false, false);
        }

        // Sync Level Packs State structure.
        isUpdateRequired = false;
        if (getLevelPacksStateProgress() != null && !getLevelPacksStateProgress().isEmpty()) {
            Gdx.app.log(TAG, "Level pack unlock progress found, initializing map cache to preferences data.");
            // Read with the same ArrayMap and PackState types that saveLevelPacksStatesMap writes.
            levelPacksStateMapCache = json.fromJson(ArrayMap.class, PackState.class, getLevelPacksStateProgress());
        } else {
            Gdx.app.log(TAG, "No level pack unlock progress found, initializing map cache to default.");
            levelPacksStateMapCache = new ArrayMap<String, PackState>();
        }

        for (PackInfo packInfo : GlobalConstants.getInstance().packsInfo.values()) {
            // Packs from packsInfo with no stored state start with 0 watched ads and
            // NEED_MORE_ADS; refreshConfig, which runs next, may then move them forward.
            if (levelPacksStateMapCache.get(String.valueOf(packInfo.getId())) == null) {
                levelPacksStateMapCache.put(String.valueOf(packInfo.getId()), new PackState(packInfo.getId(), 0, PackState.State.NEED_MORE_ADS));
                isUpdateRequired = true;
            }
        }

        if (isUpdateRequired) {
            Gdx.app.log(TAG, "Level packs unlock progress added default values. Either first time run or app update with new Level pack added. Requires save.");
            saveLevelPacksStatesMap(false, false);
        }

        // refresh config states.
        refreshConfig();
    }

    /**
     * Moves pack states forward to match packsInfo. A pack needing 0 ads becomes UNLOCKED, and a
     * NEED_MORE_ADS pack whose watched count reaches the required count becomes READY_TO_UNLOCK.
     * No branch moves a pack back, so raising a requirement later leaves unlocked or ready packs
     * as they are.
     */
    public void refreshConfig() {
        // synchronize level pack states based on current remote config.
        boolean dirty = false;
        for (PackInfo packInfo : GlobalConstants.getInstance().packsInfo.values()) {
            PackState p = levelPacksStateMapCache.get(String.valueOf(packInfo.getId()));

            // Packs in packsInfo without a cache entry are skipped; resyncArrayMapsCache adds such
            // entries before it calls this.
            if (p == null) {
                continue;
            }

            // Examples: required 0 and state READY_TO_UNLOCK gives UNLOCKED; required 3, watched
            // 3, state NEED_MORE_ADS gives READY_TO_UNLOCK; required 3, watched 2 changes nothing.
            if (packInfo.getRequiredAdsToUnlock() == 0 && p.getState() != PackState.State.UNLOCKED) {
                levelPacksStateMapCache.get(String.valueOf(packInfo.getId())).setState(PackState.State.UNLOCKED);
                dirty = true;
            } else if (packInfo.getRequiredAdsToUnlock() <= p.getWatchedAdsCount()) {
                if (p.getState() == PackState.State.NEED_MORE_ADS) {
                    levelPacksStateMapCache.get(String.valueOf(packInfo.getId())).setState(PackState.State.READY_TO_UNLOCK);
                    dirty = true;
                }
            }
        }

        // One save covers all changed packs, again without the timestamp or a forced sync.
        if (dirty) {
            Gdx.app.log(TAG, "On refresh remote config. Pack states have been affected. Requires save.");
            saveLevelPacksStatesMap(false, false);
        }
    }

    // =========================================================
    // CLOUD
    // =========================================================
    private byte[] preferencesToBytes() {
        // Produces the JSON map shape that loadPreferencesFromBytes and mergeBytes parse; getBytes
        // here and new String there both use the platform default charset.
        return json.toJson(this.toMap()).getBytes();
    }

    /**
     * To be ONLY called when you need to load bytes from the cloud.
     */
    public void loadPreferencesFromBytes(byte[] bytes) {
        // Only NullPointerException is caught; any other exception from parsing or casting reaches
        // the caller.
        try {
            // Null, empty or whitespace-only data leaves local storage as it is.
            if (bytes == null || bytes.length == 0 || (new String(bytes).trim().equals(""))) {
                return; // do not save empty string to preferences.
            }

            Gdx.app.log(TAG, "Loading preferences from byte: " + new String (bytes));

            HashMap<String, Object> newPreferences = json.fromJson(HashMap.class, new String(bytes));

            // if new save isn't valid, keep old one.
            if (newPreferences.get(PreferenceEnum.TIMESTAMP.value) == null) {
                Gdx.app.log(TAG, "Cloud data is invalid, keep local version.");
                return;
            }

            // if new data is valid but old data isn't, overwrite. Set the preferences without merging.
            if (preferences.get().get(PreferenceEnum.TIMESTAMP.value) == null) {
                Gdx.app.log(TAG, "Cloud data is valid and local version isn't, set preferences to cloud data.");
                // Written with preferences.flush rather than flush, so the timestamp taken from
                // the cloud is kept and no countdown starts. resyncArrayMapsCache then replaces
                // both caches, because saving the old caches later would overwrite the loaded
                // progress.
                preferences.put(newPreferences);
                preferences.flush();
                resyncArrayMapsCache();

                return;
            }

            // Both cloud and local are valid. MERGE!
            Gdx.app.log(TAG, "Cloud data and local version are both valid, set preferences to union of both.");
            // unionWith merges with the local data as the first argument; the same direct flush
            // and cache rebuild follow.
            preferences.put(unionWith(newPreferences));
            preferences.flush();
            resyncArrayMapsCache();
        } catch (NullPointerException e) {
            Gdx.app.log(TAG, "Error during load of preferences from bytes: " + e.getMessage());
        }
    }

    /**
     * Merge the current local preferences with the given cloud preferences.
     */
    private Map<String, Object> unionWith(HashMap<String, Object> newPreferencesMap) {
        Gdx.app.log(TAG, "Merging preferences with cloud save.");
        // The local side comes from toMap, so only keys actually stored locally take part. The
        // returned map is either this map or the cloud map, changed in place.
        HashMap<String, Object> oldPreferencesMap = (HashMap<String, Object>) toMap();
        return mergePreferenceMapsLoad(oldPreferencesMap, newPreferencesMap);
    }

    public static Map<String, Object> mergePreferenceMapsLoad(HashMap<String, Object> preference1, HashMap<String, Object> preference2) {
        // The map with the larger TIMESTAMP becomes the result, and preference1 wins a tie. Both
        // maps must hold a Long TIMESTAMP, or the unboxing throws NullPointerException or the cast
        // throws ClassCastException; loadPreferencesFromBytes checks both sides for the key before
        // calling.
        HashMap<String, Object> newest; // newer timestamp (most recent)

        // TIMESTAMP
        if ((Long) preference1.get(PreferenceEnum.TIMESTAMP.value) < (Long) preference2.get(PreferenceEnum.TIMESTAMP.value)) {
            Gdx.app.log(TAG, "Cloud data is more recent.");
            newest = preference2;
        } else {
            Gdx.app.log(TAG, "Local data is more recent.");
            newest = preference1;
        }

        HashSet<String> keySet1 = new HashSet<String>(preference1.keySet());
        HashSet<String> keySet2 = new HashSet<String>(preference2.keySet());
        // retainSet ends up holding the keys present in both maps; each key held by only one map
        // is copied into the result unchanged.
        HashSet<String> retainSet = (HashSet<String>) keySet1.clone();

        HashMap<String, Object> result;
        // result is the newest input map itself, not a copy, so that argument is changed in place.
        // Any shared key not handled below, such as musicVolume or language, keeps the newest
        // map's value.
        result = newest;
        retainSet.retainAll(keySet2);

        // copy stuff that wasn't similar
        for (String key : preference1.keySet()) {
            if (!retainSet.contains(key)) {
                result.put(key, preference1.get(key));
            }
        }
        for (String key : preference2.keySet()) {
            if (!retainSet.contains(key)) {
                result.put(key, preference2.get(key));
            }
        }

        // LAST RESET TIME. Most recent is the one to pick. In case we did a cloud reset!
        Long lastResetProgressTime = null;
        boolean resetOccurred = false;
        // A reset counts only when the local LAST_RESET_PROGRESS_TIME is later than the cloud
        // TIMESTAMP, that is, when the cloud copy was last written before the reset. Example: a
        // local reset at 5000 with the cloud stamped at 4000 counts; with the cloud stamped at
        // 6000 it does not.
        lastResetProgressTime = (Long) preference1.get(PreferenceEnum.LAST_RESET_PROGRESS_TIME.value);

        if (lastResetProgressTime != null && lastResetProgressTime > (Long) preference2.get(PreferenceEnum.TIMESTAMP.value)) {
            Gdx.app.log(TAG, "Cloud is overridden by reset.");

            resetOccurred = true;
        }

        // handle similar.
        for (String key : retainSet) {
            // Level states are merged by AppSpecificUtils unless a reset occurred, in which case
            // the cloud progress is dropped and the local states are kept.
            if (key.equals(PreferenceEnum.PLAYER_LEVEL_STATES.value)) {
                String resultPlayerLevelStates = null;

                // user initiated a reset of the progress therefore discard old cloud
                if (resetOccurred) {
                    resultPlayerLevelStates = (String) preference1.get(key);
                } else {
                    resultPlayerLevelStates = AppSpecificUtils.mergePlayerLevelStates((String) preference1.get(key), (String) preference2.get(key));
                }

                result.put(key, resultPlayerLevelStates);
            } else if (key.equals(PreferenceEnum.LEVEL_PACKS_STATE_PROGRESS.value)) {
                String resultPackStates = null;

                // NEVER RESET PACK STATE WITH RESET PROGRESS. They won't be put back if they are "NEED TO WATCH ADS".
                resultPackStates = AppSpecificUtils.mergePackStates((String) preference1.get(key), (String) preference2.get(key));
                result.put(key, resultPackStates);
            } else if (key.equals(PreferenceEnum.NUMBER_OF_HINTS.value)) {
                // Hints, currency, the rate-me count and play time take the larger value; for
                // example 5 local hints and 3 cloud hints give 5.
                result.put(key, Math.max((Integer) preference1.get(key), (Integer) preference2.get(key)));
            } else if (key.equals(PreferenceEnum.LAST_RESET_PROGRESS_TIME.value)) {

                Long resultLong = null;

                // user initiated a reset of the progress therefore, put timestamp and discard old cloud
                if (resetOccurred) {
                    resultLong = (Long) preference1.get(key);
                } else {
                    // Without a reset, the later reset time wins, so a reset made on one device
                    // stays on record for later merges.
                    resultLong = Math.max((Long) preference1.get(key), (Long) preference2.get(key));
                }

                result.put(key, resultLong);
            } else if (key.equals(PreferenceEnum.CURRENCY_BALANCE.value)) {
                result.put(key, Math.max((Integer) preference1.get(key), (Integer) preference2.get(key)));
            } else if (key.equals(PreferenceEnum.ALL_LEVEL_PACKS_UNLOCKED_ACTIVATED.value)) {
                // The purchase flags, the pop-up flag, the social follow reward and the first-time
                // flag are ORed, so one true side gives true.
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.NO_ADS_ACTIVATED.value)) {
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.REMOVE_ADS_POP_UP_SHOWN_ONCE.value)) {
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.UNLIMITED_CURRENCY.value)) {
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.UNLIMITED_HINTS.value)) {
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.RATE_ME_WINDOW_DISPLAYED_COUNT.value)) {
                result.put(key, Math.max((Integer) preference1.get(key), (Integer) preference2.get(key)));
            } else if (key.equals(PreferenceEnum.TIME_BEFORE_SHOWING_AD.value)) {
                // Ad pacing keys take the smaller value; for example 30 s and 45 s give 30 s.
                result.put(key, Math.min((Float) preference1.get(key), (Float) preference2.get(key)));
            } else if (key.equals(PreferenceEnum.LEVELS_COUNT_BEFORE_SHOWING_AD.value)) {
                result.put(key, Math.min((Integer) preference1.get(key), (Integer) preference2.get(key)));
            } else if (key.equals(PreferenceEnum.USER_SIGNED_OUT_EXPLICITLY.value)) {
                // Signed-out is ANDed, so it stays true only when both sides are true.
                result.put(key, (Boolean) preference1.get(key) && (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.USER_HAS_BEEN_REWARDED_SOCIAL_FOLLOW.value)) {
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.IS_FIRST_TIME_OPEN_APP.value)) {
                result.put(key, (Boolean) preference1.get(key) || (Boolean) preference2.get(key));
            } else if (key.equals(PreferenceEnum.PLAY_TIME.value)) {
                result.put(key, Math.max((Float) preference1.get(key), (Float) preference2.get(key)));
            } else if (key.equals(PreferenceEnum.IS_GAME_COMPLETE_MESSAGE_SHOWN.value)) {
                Boolean resultValue;
                // if local has been reset, keep the local value; otherwise shown on either side wins.
                if (resetOccurred) {
                    resultValue = (Boolean) preference1.get(key);
                } else {
                    resultValue = (Boolean) preference1.get(key) || (Boolean) preference2.get(key);
                }

                result.put(key, resultValue);
            } else if (key.equals(PreferenceEnum.LAST_PLAYED_LEVEL.value) && resetOccurred) {
                // after a reset, the local last played level wins.
                result.put(key, preference1.get(key));
            }
        }

        // Keys not handled above, TIMESTAMP among them, keep the newest map's values, except
        // LAST_PLAYED_LEVEL after a reset.
        return result;
    }

    /**
     * Merge local and cloud preference maps when saving.
     * Caution: parameters need to be the right type of value.
     */
    public static Map<String, Object> mergePreferenceMapsOnSave(HashMap<String, Object> localMap, HashMap<String, Object> cloudMap) {
        // Uses the same newest-map and reset rules as mergePreferenceMapsLoad but resolves fewer
        // keys: level states, pack states, reset time, hints, currency, the rate-me count, the
        // game-complete flag, and last played level after a reset. Shared purchase flags, ad
        // pacing, play time and the other keys take the newest map's value here.
        HashMap<String, Object> newest; // newer timestamp (most recent)

        // TIMESTAMP
        if ((Long) localMap.get(PreferenceEnum.TIMESTAMP.value) < (Long) cloudMap.get(PreferenceEnum.TIMESTAMP.value)) {
            Gdx.app.log(TAG, "Cloud data is more recent.");
            newest = cloudMap;
        } else {
            Gdx.app.log(TAG, "Local data is more recent.");
            newest = localMap;
        }

        HashSet<String> keySet1 = new HashSet<String>(localMap.keySet());
        HashSet<String> keySet2 = new HashSet<String>(cloudMap.keySet());
        HashSet<String> retainSet = (HashSet<String>) keySet1.clone();

        HashMap<String, Object> result;
        // As on load, the result is the newest input map, changed in place.
        result = newest;
        retainSet.retainAll(keySet2);

        // copy the keys present on one side only
        for (String key : localMap.keySet()) {
            if (!retainSet.contains(key)) {
                result.put(key, localMap.get(key));
            }
        }
        for (String key : cloudMap.keySet()) {
            if (!retainSet.contains(key)) {
                result.put(key, cloudMap.get(key));
            }
        }

        // LAST RESET TIME. Most recent is the one to pick. In case we did a cloud reset!
        Long lastResetProgressTime = null;
        boolean resetOccurred = false;
        lastResetProgressTime = (Long) localMap.get(PreferenceEnum.LAST_RESET_PROGRESS_TIME.value);

        if (lastResetProgressTime != null) {
            resetOccurred = lastResetProgressTime > (Long) cloudMap.get(PreferenceEnum.TIMESTAMP.value);
        }

        if (resetOccurred) {
            Gdx.app.log(TAG, "Cloud is overridden by reset.");
        }

        // DIFF values and resolve conflicts.
        for (String key : retainSet) {
            if (key.equals(PreferenceEnum.PLAYER_LEVEL_STATES.value)) {
                String resultPlayerLevelStates = null;

                // user initiated a reset of the progress therefore discard old cloud
                if (resetOccurred) {
                    resultPlayerLevelStates = (String) localMap.get(key);
                } else {
                    resultPlayerLevelStates = AppSpecificUtils.mergePlayerLevelStates((String) localMap.get(key), (String) cloudMap.get(key));
                }

                result.put(key, resultPlayerLevelStates);
            } else if (key.equals(PreferenceEnum.LEVEL_PACKS_STATE_PROGRESS.value)) {
                String resultPackStates = null;

                // NEVER RESET PACK STATE WITH RESET PROGRESS. They won't be put back if they are "NEED TO WATCH ADS".
                resultPackStates = AppSpecificUtils.mergePackStates((String) localMap.get(key), (String) cloudMap.get(key));
                result.put(key, resultPackStates);
            } else if (key.equals(PreferenceEnum.LAST_RESET_PROGRESS_TIME.value)) {

                Long resultLong = null;

                // user initiated a reset of the progress therefore, put timestamp and discard old cloud
                if (resetOccurred) {
                    resultLong = (Long) localMap.get(key);
                } else {
                    resultLong = Math.max((Long) localMap.get(key), (Long) cloudMap.get(key));
                }

                result.put(key, resultLong);
            } else if (key.equals(PreferenceEnum.NUMBER_OF_HINTS.value)) {
                // Counters that only grow take the larger value from either side, as on load.
                result.put(key, Math.max((Integer) localMap.get(key), (Integer) cloudMap.get(key)));
            } else if (key.equals(PreferenceEnum.CURRENCY_BALANCE.value)) {
                result.put(key, Math.max((Integer) localMap.get(key), (Integer) cloudMap.get(key)));
            } else if (key.equals(PreferenceEnum.RATE_ME_WINDOW_DISPLAYED_COUNT.value)) {
                result.put(key, Math.max((Integer) localMap.get(key), (Integer) cloudMap.get(key)));
            } else if (key.equals(PreferenceEnum.IS_GAME_COMPLETE_MESSAGE_SHOWN.value)) {
                Boolean resultValue;
                // if local has been reset, keep the local value; otherwise shown on either side wins.
                if (resetOccurred) {
                    resultValue = (Boolean) localMap.get(key);
                } else {
                    resultValue = (Boolean) localMap.get(key) || (Boolean) cloudMap.get(key);
                }

                result.put(key, resultValue);
            } else if (key.equals(PreferenceEnum.LAST_PLAYED_LEVEL.value) && resetOccurred) {
                // after a reset, the local last played level wins.
                result.put(key, localMap.get(key));
            }
        }

        Gdx.app.log(TAG, result.toString());
        // The merged map is logged in full before it is returned.
        return result;
    }

    /**
     * Merge bytes.
     * It is RISKY!!! USE AT YOUR OWN RISK ONLY!
     *
     * @param localBytes  local version
     * @param cloudBytes  cloud version
     * @return merged bytes, or null if both are invalid
     */
    public static byte[] mergeBytes(byte[] localBytes, byte[] cloudBytes) {

        Gdx.app.log(TAG, "Merging bytes array.");

        // A local Json instance, because this static method cannot reach the instance field.
        Json json = new Json();

        // Null, empty or blank input becomes an empty map, which has no TIMESTAMP and so counts as
        // invalid below.
        HashMap<String, Object> localMap = (localBytes == null || localBytes.length == 0 || (new String(localBytes).trim().equals(""))) ? new HashMap<String, Object>()
                : json.fromJson(HashMap.class, new String(localBytes));

        HashMap<String, Object> cloudMap = (cloudBytes == null || cloudBytes.length == 0 || (new String(cloudBytes).trim().equals(""))) ? new HashMap<String, Object>()
                : json.fromJson(HashMap.class, new String(cloudBytes));

        // Check validity of the different array of bytes.
        if (localMap.get(PreferenceEnum.TIMESTAMP.value) == null && cloudMap.get(PreferenceEnum.TIMESTAMP.value) == null) {
            // Neither side has a TIMESTAMP, so nothing is valid to keep and the caller receives
            // null.
            Gdx.app.log(TAG, "Both arrays are invalid, returning null.");
            return null;
        }

        // one of the two is null!
        if (localMap.get(PreferenceEnum.TIMESTAMP.value) == null) {
            Gdx.app.log(TAG, "Byte array local is invalid, returning array cloud.");
            // The single valid side is serialized again as it is, without merging.
            return json.toJson(cloudMap).getBytes();
        } else if (cloudMap.get(PreferenceEnum.TIMESTAMP.value) == null) {
            Gdx.app.log(TAG, "Byte array cloud is invalid, returning array local.");
            return json.toJson(localMap).getBytes();
        } else {
            Gdx.app.log(TAG, "Both Byte arrays are valid, returning union.");
            // Both sides are valid, so they are merged with the save rules, local first, which
            // makes a TIMESTAMP tie keep the local map as the base.
            return json.toJson(mergePreferenceMapsOnSave(localMap, cloudMap)).getBytes();
        }
    }

    /**
     * WARNING: DO NOT USE UNLESS YOU KNOW WHAT YOU ARE DOING!!!!
     * Reset the player's level progress. Pack unlocks, hints and currency are kept.
     */
    public void resetProgress() {
        // Clearing the stored strings lets resyncArrayMapsCache rebuild the level cache with every
        // mapped level UNSOLVED and save it; pack states, hints and currency are left untouched.
        preferences.putString(PreferenceEnum.PLAYER_LEVEL_STATES.value, "");
        preferences.putString(PreferenceEnum.LAST_PLAYED_LEVEL.value, "");
        // Flushed without a stamp, so the cleared state does not count as newer until the reset
        // time below is set.
        flush(false, false);

        // rebuild the map caches from the cleared preferences.
        resyncArrayMapsCache();

        // resetting progress will set the complete message shown to false.
        setIsGameCompleteMessageShown(false);
        // Setting the reset time after clearing makes it later than any cloud TIMESTAMP written
        // before the reset, so both merge methods keep the local, cleared level states instead of
        // merging the cloud ones back in. Its flush then stamps TIMESTAMP at or after the reset
        // time.
        setLastResetProgressTime(TimeUtils.millis());

        // force immediate sync to cloud!
        flush(true, true);
    }

    /**
     * Called each frame to update the cloud save countdowns and save to cloud when one runs out.
     */
    public void updateCloudSaveTimer(float delta) {
        // delta is in seconds, as libGDX frame deltas are. The counters keep running while cloud
        // saving is off, so an auto-save counter that has run out triggers a save on the first
        // frame after cloud saving is turned on.
        autoSaveCountdown -= delta;
        if (userInitiatedStartCountingDown) {
            userInitiatedCloudSaveCountdown -= delta;
        }

        if (!MyGame.isCloudSavingEnabled()) {
            return;
        }

        // translate into forced save to cloud by platform services.
        if (userInitiatedCloudSaveCountdown < 0 || autoSaveCountdown < 0) {
            System.out.println("Save to cloud countdown reached 0, starting cloud saving process.");

            // Both counters are reset together, so a forced save also moves the next periodic save
            // 300 s away.
            userInitiatedStartCountingDown = false;
            userInitiatedCloudSaveCountdown = .500f;
            autoSaveCountdown = 300f;
            // The bytes are built from toMap at this moment, so they carry every write made so
            // far, not only the one that started the countdown.
            platformServices.save(preferencesToBytes());
        }
    }
}
