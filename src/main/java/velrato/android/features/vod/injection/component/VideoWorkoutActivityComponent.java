/*
 * Its one member fills the injected fields of the video workout detail activity.
 */
package velrato.android.features.vod.injection.component;

import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;

/** Injects the video workout screens. */
public interface VideoWorkoutActivityComponent {
  void inject(VideoWorkoutDetailActivity activity);
}
