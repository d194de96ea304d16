/* Stand-in for Firebase Performance Monitoring (firebase-perf, not served by the registry): only the members this app calls. It sends nothing. */
package com.google.firebase.perf.config;

/** Tracks whether the performance settings were fetched. */
public class RemoteConfigManager {
    public boolean fetched;
    public Exception lastError;

    /** A finished fetch. */
    public static void a(RemoteConfigManager manager, Boolean activated) {
        manager.fetched = true;
        manager.lastError = null;
    }

    /** A failed fetch. */
    public static void b(RemoteConfigManager manager, Exception exception) {
        manager.fetched = false;
        manager.lastError = exception;
    }
}
