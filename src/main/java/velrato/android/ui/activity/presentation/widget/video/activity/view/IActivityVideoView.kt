package velrato.android.ui.activity.presentation.widget.video.activity.view

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController

/** A view that plays the video of an activity definition. */
interface IActivityVideoView {

    interface Listener {
        /** A pro-only video was tapped by a user without pro. */
        fun onBecomeProClicked(type: BecomeProController.BecomeProMessageType)
    }

    /** Loads the definition's video; with [autoPlay] it starts once loaded. */
    fun setActivityInfo(activityInfo: ActivityInfo, autoPlay: Boolean)

    fun pause()

    /** Plays on after [pause]; [listener] hears the taps that need pro. */
    fun resume(listener: Listener)
}
