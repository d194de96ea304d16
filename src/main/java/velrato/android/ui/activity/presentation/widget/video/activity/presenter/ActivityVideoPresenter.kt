package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import android.net.Uri
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import javax.inject.Inject

/**
 * Plays an activity definition's video in a loop. A pro-only video is not played for users
 * without pro; a tap then asks them to become pro.
 */
class ActivityVideoPresenter @Inject constructor() : Presenter() {

    interface View {
        fun loadVideo(uri: Uri)
        fun startVideo()
        fun pauseVideo()
        fun showProOverlay()
        fun hideProOverlay()
    }

    @Inject
    lateinit var localUriRetrieveInteractor: LocalUriRetrieveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View

    var isPlaying: Boolean = false
        private set

    /** Set when the user paused by hand, so resuming the screen does not play again. */
    var pausedByUser: Boolean = false
        private set

    private var hasVideo: Boolean = false

    fun setActivityInfo(activityInfo: ActivityInfo, autoPlay: Boolean) {
        isPlaying = false
        if (activityInfo.definition.isProOnly && !userDetails.isPro()) {
            hasVideo = false
            view.showProOverlay()
            return
        }
        view.hideProOverlay()
        val uri = localUriRetrieveInteractor.retrieve(activityInfo)
        hasVideo = uri != null
        if (uri != null) {
            view.loadVideo(uri)
            if (autoPlay) {
                play()
            }
        }
    }

    fun play() {
        if (!hasVideo) return
        pausedByUser = false
        isPlaying = true
        view.startVideo()
    }

    /** [byUser] tells a tap on the video from the screen going to the background. */
    fun pause(byUser: Boolean) {
        pausedByUser = byUser
        isPlaying = false
        view.pauseVideo()
    }

    fun log(event: String) {
        Logger.d("ActivityVideo: $event")
    }
}
