/*
 * Starts the launcher under Robolectric with a remote config file named by a system property, then
 * drives its PlatformManager and FirebaseManager directly. One Recorder is registered as the
 * game's listener on both managers. Effects are read from the Recorder and from static records on
 * the Play Games, review, analytics and crash classes, which are reset before each test. Results
 * meant for the game are delivered only when runGameThread drains the activity's runnables, so a
 * test can check that nothing reaches the game before that. Cloud saves are JSON maps whose
 * playerLevelStates string is decoded with AppSpecificUtils.
 */
package com.miriro.orixohex.android;

import android.os.Bundle;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.R;
import com.miriro.orixohex.components.PlayerLevelState;
import com.miriro.orixohex.managers.listeners.FirebaseEventsListener;
import com.miriro.orixohex.managers.listeners.PlatformEventsListener;
import com.miriro.orixohex.managers.services.FirebaseServices;
import com.miriro.orixohex.managers.services.PlatformServices.AchievementName;
import com.miriro.orixohex.utils.AppSpecificUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.miriro.orixohex.android.GameThread.idle;
import static com.miriro.orixohex.android.GameThread.runGameThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and cloud save, achievements and review, remote config, analytics and crash logs on
 * Android, through the activity's PlatformManager and FirebaseManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAndFirebaseTest {
    private File remoteConfig;
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;
    private PlatformManager platform;
    private FirebaseManager firebase;
    /**
     * One instance listens to both managers, and each test reads what it kept.
     */
    private final Recorder recorder = new Recorder();

    /** What the game's listener receives. */
    private static class Recorder implements PlatformEventsListener, FirebaseEventsListener {
        byte[] data;
        String failedMessage;
        /**
         * A count rather than a flag, so a second delivery would show.
         */
        int remoteConfigFetched;

        public void onDataLoaded(byte[] data) { this.data = data; }
        public void onSucceededToLogIn() {}
        public void onFailedToLogIn(int statusCode, String message) { failedMessage = message; }
        public void onLoggedOut() {}
        public void onRemoteConfigFetchedAndActivated() { remoteConfigFetched++; }
    }

    @Before
    public void startActivity() throws Exception {
        PlayGames.snapshots.clear();
        PlayGames.achievementSteps.clear();
        PlayGames.signInFails = false;
        ReviewManagerFactory.launchedReviewFlows = 0;
        remoteConfig = File.createTempFile("remote", ".json");
        // A remote config whose general_settings value is itself a JSON string;
        // remoteConfigIsFetchedAndServed expects it back unchanged.
        Files.write(remoteConfig.toPath(), "{\"general_settings\":\"{dailyRewardConfig:{hour:7}}\"}".getBytes());
        // Set before the activity is built, so the path is in place while it starts.
        System.setProperty("remote.config", remoteConfig.getPath());
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        MyGame game = (MyGame) activity.getApplicationListener();
        platform = (PlatformManager) game.platformServices;
        firebase = (FirebaseManager) game.firebaseServices;
        // The listeners are set after setup(). What startup posted for the game is still waiting
        // in the runnables, so the recorder hears it when a test runs the game thread.
        platform.setPlatformEventsListener(recorder);
        firebase.setFirebaseEventsListener(recorder);
    }

    @After
    public void stopActivity() {
        controller.pause().stop().destroy();
        // Cleared so no later test starts with this file's path, and the file is deleted next.
        System.clearProperty("remote.config");
        remoteConfig.delete();
    }

    /** Cloud bytes as GamePreferences.preferencesToBytes makes them. */
    private static byte[] cloudBytes(long timestamp, String playerLevelStates) {
        // Holds only timestamp and playerLevelStates; a key such as numberOfHints is added by the
        // test that needs it.
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("playerLevelStates", playerLevelStates);
        return new Json().toJson(map).getBytes();
    }

    private static HashMap<String, Object> savedSnapshot() {
        // Parses the bytes last written under the saveGame snapshot name as JSON.
        return new Json().fromJson(HashMap.class, new String(PlayGames.snapshots.get("saveGame")));
    }

    private static ObjectMap<String, PlayerLevelState> savedLevelStates() {
        return AppSpecificUtils.playerLevelStatesFromString((String) savedSnapshot().get("playerLevelStates"));
    }

    @Test
    public void silentSignInLoadsTheCloudSaveIntoTheGame() {
        // Level L001 with best time 12.5 and state S, which reads back as SOLVED.
        byte[] cloud = cloudBytes(1000L, "L001,12.5,S,F");
        PlayGames.snapshots.put("saveGame", cloud);
        platform.loginSilently();
        idle();
        // The snapshot has loaded on the main looper but has not yet been handed to the game.
        assertNull(recorder.data);
        runGameThread(activity);
        assertArrayEquals(cloud, recorder.data);
        // The manager keeps the same bytes for later reads as well as passing them on.
        assertArrayEquals(cloud, platform.getLoadedData());
    }

    @Test
    public void failedSignInReportsTheSignInError() {
        PlayGames.signInFails = true;
        platform.loginSilently();
        idle();
        runGameThread(activity);
        // The reported message is the app's generic sign-in error string.
        assertEquals(activity.getString(R.string.signin_other_error), recorder.failedMessage);
        assertNull(recorder.data);
    }

    @Test
    public void saveMergesWithTheStoredSnapshot() {
        // signed in, as the game does at its start
        platform.loginSilently();
        idle();
        // First save on a new account: the created snapshot is empty, the local bytes are written.
        platform.save(cloudBytes(1000L, "L001,12.5,S,F;L002,0.0,U,F"));
        idle();
        assertEquals(PlayerLevelState.State.SOLVED, savedLevelStates().get("L001").getState());
        // Another device's save: a level solved on either side is solved in the snapshot.
        platform.save(cloudBytes(2000L, "L001,0.0,U,F;L002,9.0,S,F"));
        idle();
        ObjectMap<String, PlayerLevelState> states = savedLevelStates();
        assertEquals(PlayerLevelState.State.SOLVED, states.get("L001").getState());
        assertEquals(12.5f, states.get("L001").getBestTime(), 0f);
        assertEquals(PlayerLevelState.State.SOLVED, states.get("L002").getState());
        // A newer local save keeps the hints that another device earned.
        Map<String, Object> save = savedSnapshot();
        // Stores 20 hints in the snapshot, then saves 5 with the newer timestamp 3000; the stored
        // 20 survives.
        save.put("numberOfHints", 20);
        PlayGames.snapshots.put("saveGame", new Json().toJson(save).getBytes());
        save.put("timestamp", 3000L);
        save.put("numberOfHints", 5);
        platform.save(new Json().toJson(save).getBytes());
        idle();
        assertEquals(20, savedSnapshot().get("numberOfHints"));
    }

    @Test
    public void achievementsAndReviewReachPlayServices() {
        platform.loginSilently();
        idle();
        ArrayMap<AchievementName, Integer> steps = new ArrayMap<>();
        steps.put(AchievementName.PACK_1, 20);
        steps.put(AchievementName.PACK_2, 3);
        // The steps reach Play Games at once, keyed by each achievement's ID, without running the
        // looper.
        platform.setStepsAchievements(steps);
        assertEquals(Integer.valueOf(20), PlayGames.achievementSteps.get(AchievementName.PACK_1.ID));
        assertEquals(Integer.valueOf(3), PlayGames.achievementSteps.get(AchievementName.PACK_2.ID));

        platform.showAchievementsView();
        idle();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, shown.requestCode);

        // The review info requested at start has arrived, so the flow is launched.
        assertTrue(platform.tryToRequestReview());
        idle();
        assertEquals(1, ReviewManagerFactory.launchedReviewFlows);
    }

    @Test
    public void remoteConfigIsFetchedAndServed() {
        assertEquals(0, recorder.remoteConfigFetched);
        // The fetch done at startup is announced to the game only when the game thread runs, and
        // exactly once.
        runGameThread(activity);
        assertEquals(1, recorder.remoteConfigFetched);
        assertEquals("{dailyRewardConfig:{hour:7}}",
                firebase.remoteConfigGetString(FirebaseServices.RemoteConfigKeys.GENERAL_SETTINGS.value));
    }

    @Test
    public void analyticsAndCrashLogsReachFirebase() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        analytics.events.clear();
        firebase.logLevelStart("1-1");
        firebase.logLevelComplete("1-1", 42.5f);
        firebase.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGames");
        firebase.setProperty(FirebaseServices.AnalyticsProperties.LANGUAGE_SETTING_PREFERENCE.value, "fr");
        firebase.crashLog("level 1-1 failed to load");

        // setProperty and crashLog add no events, so there are three: level start, level end and
        // more games.
        assertEquals(3, analytics.events.size());
        Bundle start = analytics.events.get(0).params;
        assertEquals("level_start", analytics.events.get(0).name);
        assertEquals("1-1", start.getString("level_name"));
        Bundle end = analytics.events.get(1).params;
        assertEquals("level_end", analytics.events.get(1).name);
        // The completion time travels in the level_end bundle under the time-to-complete key.
        assertEquals(42.5f, end.getFloat(FirebaseServices.AnalyticsEvents.PR_TIME_TO_COMPLETE.value), 0f);
        assertEquals("more_games", analytics.events.get(2).name);
        assertEquals("moreGames", analytics.events.get(2).params.getString(FirebaseServices.AnalyticsParams.GENERIC_VALUE.value));
        // LANGUAGE_SETTING_PREFERENCE sets the user property named language.
        assertEquals("fr", analytics.userProperties.get("language"));
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("level 1-1 failed to load"));
    }
}
