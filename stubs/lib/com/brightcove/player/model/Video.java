/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.model;

/** A video of the catalog; the duration is in milliseconds. */
public class Video {
    private final int duration;

    public Video(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
