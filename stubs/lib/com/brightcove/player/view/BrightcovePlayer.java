/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.view;

import android.app.Activity;

import com.brightcove.player.event.Event;

/** The SDK's player activity; its event handlers have nothing to do in the stand-in. */
public class BrightcovePlayer extends Activity {
    public static void a(BrightcovePlayer player, Event event) {
    }

    public static void b(BrightcovePlayer player, Event event) {
    }
}
