/* Stand-in for Firebase Remote Config (firebase-config, not served by the registry): only the members this app calls. It fetches nothing. */
package com.google.firebase.remoteconfig.internal;

import org.json.JSONObject;

/** One set of config values; [c] holds them by key. */
public class ConfigContainer {
    public final JSONObject c;

    public ConfigContainer(JSONObject configs) {
        this.c = configs;
    }
}
