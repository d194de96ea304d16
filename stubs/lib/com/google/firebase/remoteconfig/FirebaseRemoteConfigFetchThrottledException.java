/* Stand-in for Firebase Remote Config (firebase-config, not served by the registry): only the members this app calls. It fetches nothing. */
package com.google.firebase.remoteconfig;

/** A fetch refused because the app fetched too often. */
public class FirebaseRemoteConfigFetchThrottledException extends Exception {
    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
