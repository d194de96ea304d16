/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

/**
 * The player view. The stand-in renders nothing: it keeps the added video and the play state and
 * emits the player's events, so screens react as with a real player.
 */
public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private Video currentVideo;
    private boolean playing;
    private boolean fullScreen;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void add(Video video) {
        currentVideo = video;
        eventEmitter.emit("didSetVideo");
    }

    public void start() {
        if (currentVideo == null) {
            return;
        }
        playing = true;
        eventEmitter.emit("didPlay");
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    // The SDK's internal event handlers; without rendering the stand-in has nothing to update.
    public static void a(BaseVideoView view, Event event) {
    }

    public static void b(BaseVideoView view, Event event) {
    }

    public static void c(BaseVideoView view, Event event) {
    }

    public static void d(BaseVideoView view, Event event) {
    }

    public static void e(BaseVideoView view, Event event) {
    }

    public static void f(BaseVideoView view, Pair<?, ?> pair, Event event) {
    }

    public static void g(BaseVideoView view, Event event) {
    }

    public static void h(BaseVideoView view, Event event) {
    }

    public static void i(BaseVideoView view, Event event) {
    }

    public static void j(BaseVideoView view, Event event) {
    }

    public static void k(BaseVideoView view, Video video, Event event) {
    }

    public static void l(BaseVideoView view, Event event) {
    }
}
