package ui

import android.view.View
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity

/** The play button of the video detail screen: starts the loaded video. */
class SecondsCounterClickListener(private val activity: VideoWorkoutDetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.resumePlayback()
    }
}
