/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.cast.controller;

import com.brightcove.player.event.EventEmitter;
import com.google.android.gms.cast.MediaInfo;

/**
 * The cast queue of the player. c2: whether adding to the queue is offered; a_5: whether a cast
 * session can take a queue. The stand-in has no cast session, so it has no media to offer.
 */
public class BrightcoveCastMediaManager {
    public boolean c2;
    public boolean a_5;
    public EventEmitter eventEmitter = new EventEmitter();

    /** Plays the current video on the cast device now. */
    public void b() {
        eventEmitter.emit("castPlayNow");
    }

    /** The media of the current video, null without a session. */
    public MediaInfo a() {
        return null;
    }
}
