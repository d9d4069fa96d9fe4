/*
 * Connects the game to Firebase Analytics, Remote Config and Crashlytics. setup must run before
 * the analytics and Remote Config methods, because their Firebase instances are only assigned
 * there; AndroidLauncher calls it after the game is created. Remote Config is fetched and
 * activated once during setup. When that fetch completes, a flag is set and any registered
 * listener is notified on the libGDX render thread. The logging methods pack their parameters into
 * a Bundle and send a named analytics event.
 */
package com.miriro.orixohex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.miriro.orixohex.managers.listeners.FirebaseEventsListener;
import com.miriro.orixohex.managers.services.FirebaseServices;

public class FirebaseManager implements FirebaseServices {
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();
    private Activity activity;
    /**
     * Set when the fetch-and-activate finishes, whether it succeeded or failed.
     */
    private boolean hasRemoteConfigFetchedAndActivated = false;
    /**
     * A listener registered after the fetch has finished is not called for that fetch.
     */
    private FirebaseEventsListener firebaseEventsListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public FirebaseManager(Activity activity) {
        this.activity = activity;
    }

    public void setup() {
        setupFirebaseAnalytics();
        setupFirebaseRemoteConfig();
    }

    private void setupFirebaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    private void setupFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, task -> {
                    hasRemoteConfigFetchedAndActivated = true;
                    if (firebaseEventsListener != null) {
                        // The listener is notified even when the fetch fails, so the game
                        // continues with whatever values are active. The call is posted so it runs
                        // on the render thread instead of the Android main thread that delivers
                        // this callback.
                        Gdx.app.postRunnable(() -> firebaseEventsListener.onRemoteConfigFetchedAndActivated());
                    }
                    if (task.isSuccessful()) {
                        // true when newly fetched values were activated; false when the active
                        // values were already current.
                        boolean updated = task.getResult();
                        LOGGER.log("ANDROID_FIREBASE_SERVICE", "Firebase Remote Config params updated: " + updated);
                    } else  {
                        LOGGER.log("ANDROID_FIREBASE_SERVICE", "Firebase Remote Config params failed to update.");
                    }
                });
    }

    public void onNewIntent(Intent intent, boolean openedApp) {
        LOGGER.log("ANDROID_FIREBASE_SERVICE", "On new intent.");
        // Extras are logged only when present, since getExtras returns null for an intent without
        // them.
        if (intent.getExtras() != null) {
            LOGGER.log("ANDROID_FIREBASE_SERVICE", "Extras: " +  intent.getExtras());
        }
    }

    @Override
    public String remoteConfigGetString(String key) {
        // Returns the active Remote Config value for key, which may be a fetched value or a
        // default.
        return mFirebaseRemoteConfig.getString(key);
    }

    @Override
    public void logLevelStart(String levelNumber) {
        Bundle bundle = new Bundle();
        // The level number is sent as a string under "level_name" in a "level_start" event.
        bundle.putString("level_name", levelNumber);
        mFirebaseAnalytics.logEvent("level_start", bundle);
    }

    @Override
    public void logLevelComplete(String levelNumber, float timeToComplete) {
        Bundle bundle = new Bundle();
        bundle.putString("level_name", levelNumber);
        // Adds the completion time as a float beside the level name in a "level_end" event.
        bundle.putFloat(AnalyticsEvents.PR_TIME_TO_COMPLETE.value, timeToComplete);
        mFirebaseAnalytics.logEvent("level_end", bundle);
    }

    @Override
    public void logSingleStringParamEvent(String eventName, String paramStrVal) {
        Bundle bundle = new Bundle();
        // The caller picks the event name, and its single string value goes under the generic
        // parameter key.
        bundle.putString(AnalyticsParams.GENERIC_VALUE.value, paramStrVal);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void setProperty(String propertyName, String propertyVal) {
        // Sets a user property that is attached to later analytics events instead of being sent as
        // an event of its own.
        mFirebaseAnalytics.setUserProperty(propertyName, propertyVal);
    }

    @Override
    public void crashLog(String message) {
        // Crashlytics keeps these messages and attaches them to the next crash report instead of
        // sending them on their own.
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    public void setFirebaseEventsListener(FirebaseEventsListener listener) {
        LOGGER.log("ANDROID_FIREBASE_SERVICE", "Set firebase events listener to: " + listener);
        this.firebaseEventsListener = listener;
    }
}
