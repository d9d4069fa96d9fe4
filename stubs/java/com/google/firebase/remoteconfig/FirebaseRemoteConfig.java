// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
// fetchAndActivate reads the local JSON file named by the system property remote.config (a flat
// object of key -> string value); with no property or no file, every key reads "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remote.config";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> active = Collections.emptyMap();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Settings are ignored here; Firebase applies them.
        return Tasks.forResult(null);
    }

    /** The task's result tells whether the activated values differ from the ones before. */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>();
        String path = System.getProperty(FILE_PROPERTY);
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile()) {
            try {
                // Read at once on the calling thread; Firebase fetches over the network
                // asynchronously.
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, json.optString(key, ""));
                }
            } catch (IOException | JSONException e) {
                return Tasks.forException(e);
            }
        }
        boolean updated = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(updated);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
