/* Stand-in for Firebase Remote Config (firebase-config, not served by the registry): only the members this app calls. It fetches nothing. */
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

/** Fetches config values; [h] keeps the fetch status. */
public class ConfigFetchHandler {
    public final MetadataClient h;

    public ConfigFetchHandler(SharedPreferences preferences) {
        this.h = new MetadataClient(preferences);
    }

    /** The fetch status in [a]; [b] guards changes to it. */
    public static class MetadataClient {
        public final SharedPreferences a;
        public final Object b = new Object();

        public MetadataClient(SharedPreferences preferences) {
            this.a = preferences;
        }
    }
}
