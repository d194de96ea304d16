package app.video;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;

/**
 * The video detail screen's answer to one player event; the kind is the one
 * {@link BrightcoveListenerRegistrar} registers it with: 0 entered full screen, 1 stop, 2 seek bar
 * drag, 3 seeked, 4 left picture-in-picture, 5 entered picture-in-picture, 6 left full screen,
 * 7 cast started, 8 cast ended, 9 paused, 10 playing, 11 progress, 12 completed.
 */
public final class DetailEventListener implements EventListener {

    private final VideoWorkoutDetailActivity activity;
    private final int kind;

    public DetailEventListener(VideoWorkoutDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void processEvent(Event event) {
        switch (kind) {
            case 7:
            case 8:
                activity.setCastConnected(kind == 7);
                activity.refreshOptionsMenu();
                break;
            case 11:
                // The playhead is kept so the presenter reads where the member is in the video.
                Object position = event.properties.get("playheadPosition");
                if (position instanceof Number) {
                    activity.setStateIndex(((Number) position).intValue());
                }
                break;
            case 12:
                activity.onVideoCompleted(event);
                break;
            default:
                // Full screen, picture-in-picture, play, pause, stop and seeking change whether
                // the pause overlay belongs on screen.
                activity.updatePauseOverlay();
                break;
        }
    }
}
