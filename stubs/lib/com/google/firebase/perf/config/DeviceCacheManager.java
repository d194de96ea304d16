/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.config;

import android.content.SharedPreferences;

/** Caches configuration values on the device; [a] is set once a context is known. */
public class DeviceCacheManager {
    public SharedPreferences a;

    /** Stores a long value; nothing is stored before the preferences are set. */
    public boolean d(String key, Long value) {
        if (a == null || key == null || value == null) {
            return false;
        }
        a.edit().putLong(key, value).apply();
        return true;
    }
}
