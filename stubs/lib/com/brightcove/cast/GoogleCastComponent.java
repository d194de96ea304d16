/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.cast;

import android.content.Context;

import com.brightcove.player.event.EventEmitter;

/** Links the player to cast sessions; the stand-in casts nothing. */
public class GoogleCastComponent {
    public final boolean autoPlay;

    private GoogleCastComponent(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public static class Builder {
        private boolean autoPlay;

        public Builder(EventEmitter eventEmitter, Context context) {
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public GoogleCastComponent build() {
            return new GoogleCastComponent(autoPlay);
        }
    }
}
