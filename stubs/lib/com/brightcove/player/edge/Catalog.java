/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video service's catalog. The stand-in reaches no video service: it holds the videos put into
 * it with {@link #addVideo} (per account, by video ID or reference ID) and, as the service's
 * response would, answers a lookup later on the main thread: the video, or that it was not found.
 */
public class Catalog {
    private static final Map<String, Video> videos = new ConcurrentHashMap<>();

    private final String account;

    private Catalog(String account) {
        this.account = account;
    }

    /** Puts a video into the account's catalog under its video ID or reference ID. */
    public static void addVideo(String account, String id, Video video) {
        videos.put(account + "/" + id, video);
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        find(videoId, listener);
    }

    public void findVideoByReferenceID(String referenceId, VideoListener listener) {
        find(referenceId, listener);
    }

    private void find(String id, VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Video video = videos.get(account + "/" + id);
            if (video != null) {
                listener.onVideo(video);
            } else {
                listener.onError(Collections.singletonList(
                    new CatalogError("Video " + id + " not found in account " + account, "VIDEO_NOT_FOUND", "404")));
            }
        });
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
