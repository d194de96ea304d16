/*
 * Registers a new DetailEventListener on the emitter for the given event type, built from the
 * activity and workout id. A fresh listener object is made on each call.
 */
package app.video;

import com.brightcove.player.event.EventEmitter;

import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;

public final class BrightcoveListenerRegistrar {
    public static void register(VideoWorkoutDetailActivity presenter, int workoutId, EventEmitter emitter, String eventType) {
        emitter.on(eventType, new DetailEventListener(presenter, workoutId));
    }
}
