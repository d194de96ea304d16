/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player;

/** The SDK's resources the app uses, mapped onto the platform's. */
public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
