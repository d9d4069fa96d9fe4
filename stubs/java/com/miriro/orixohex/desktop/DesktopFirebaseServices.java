package com.miriro.orixohex.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.miriro.orixohex.managers.listeners.FirebaseEventsListener;
import com.miriro.orixohex.managers.services.FirebaseServices;

import java.io.File;

/**
 * Stand-in for the desktop's analytics, crash-log and remote-config service. Analytics calls are
 * logged. Remote config is read from the local JSON file that the system property
 * {@value #REMOTE_CONFIG_PROPERTY} names, an object of key to value (a string, or JSON that is
 * served as its text); without one, every key reads "".
 */
public class DesktopFirebaseServices implements FirebaseServices {
    public static final String REMOTE_CONFIG_PROPERTY = "remote.config";
    private static final String TAG = "DesktopFirebaseServices";
    private final JsonValue remoteConfig;

    public DesktopFirebaseServices() {
        String path = System.getProperty(REMOTE_CONFIG_PROPERTY);
        remoteConfig = path != null && new File(path).isFile() ? new JsonReader().parse(new FileHandle(path)) : null;
    }

    @Override
    public void crashLog(String crashLog) {
        log("crashLog " + crashLog);
    }

    @Override
    public void logLevelStart(String levelCode) {
        log("logLevelStart " + levelCode);
    }

    @Override
    public void logLevelComplete(String levelCode, float timeToComplete) {
        log("logLevelComplete " + levelCode + " " + timeToComplete);
    }

    @Override
    public void setFirebaseEventsListener(FirebaseEventsListener firebaseEventsListener) {
        if (remoteConfig == null) return;
        // The fetch answers later on the game thread, once the application runs.
        Thread fetch = new Thread(() -> {
            while (Gdx.app == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            Gdx.app.postRunnable(firebaseEventsListener::onRemoteConfigFetchedAndActivated);
        });
        fetch.setDaemon(true);
        fetch.start();
    }

    @Override
    public String remoteConfigGetString(String suffixedKey) {
        JsonValue value = remoteConfig == null ? null : remoteConfig.get(suffixedKey);
        if (value == null) return "";
        return value.isString() ? value.asString() : value.toJson(JsonWriter.OutputType.json);
    }

    @Override
    public void logSingleStringParamEvent(String eventName, String value) {
        log("event " + eventName + " " + value);
    }

    @Override
    public void setProperty(String property, String value) {
        log("property " + property + " " + value);
    }

    private void log(String message) {
        Gdx.app.log(TAG, message);
    }
}
