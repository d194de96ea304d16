/* Stand-in for Firebase Remote Config (firebase-config, not served by the registry): only the members this app calls. It fetches nothing. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.json.JSONObject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's remote settings. With no settings service a fetch finds no values, so the defaults in
 * the code apply.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** The executor the config work runs on. */
    public final Executor b = Executors.newSingleThreadExecutor();

    /** The activated values. */
    public final CacheClient d = new CacheClient();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /** True when new values were activated, which never happens here. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** Holds the activated values. */
    public static class CacheClient {
        private ConfigContainer current = new ConfigContainer(new JSONObject());

        /** Stores the values and hands them back. */
        public Task<ConfigContainer> c(ConfigContainer container) {
            current = container;
            return Tasks.forResult(current);
        }
    }
}
