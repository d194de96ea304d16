/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

import java.util.Collections;

/**
 * The stand-in reaches no video service, so every lookup answers that the video was not found.
 */
public class Catalog {
    private final String account;

    private Catalog(String account) {
        this.account = account;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        notFound(videoId, listener);
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        notFound(referenceId, listener);
    }

    private void notFound(String id, VideoListener listener) {
        listener.onError(Collections.singletonList(
            new CatalogError("Video " + id + " not found in account " + account, "VIDEO_NOT_FOUND", "404")));
    }

    public static class Builder {
        private final String account;

        public Builder(EventEmitter eventEmitter, String account) {
            this.account = account;
        }

        public Builder setPolicy(String policy) {
            return this;
        }

        public Catalog build() {
            return new Catalog(account);
        }
    }
}
