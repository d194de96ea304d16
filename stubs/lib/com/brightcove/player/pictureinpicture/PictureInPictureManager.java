/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.pictureinpicture;

import android.util.Rational;

/** Holds the picture-in-picture settings of the player. */
public class PictureInPictureManager {
    private static final PictureInPictureManager INSTANCE = new PictureInPictureManager();

    public boolean closedCaptionsEnabled;
    public boolean onUserLeaveEnabled;
    public Rational aspectRatio = new Rational(16, 9);

    public static PictureInPictureManager getInstance() {
        return INSTANCE;
    }

    public PictureInPictureManager setClosedCaptionsEnabled(boolean enabled) {
        closedCaptionsEnabled = enabled;
        return this;
    }

    public PictureInPictureManager setOnUserLeaveEnabled(boolean enabled) {
        onUserLeaveEnabled = enabled;
        return this;
    }

    public PictureInPictureManager setAspectRatio(Rational aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }
}
