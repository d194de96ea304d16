package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import kotlinx.coroutines.delay

/**
 * Tracks a pause tagged "pro", stops playback and waits 200 ms, then shows the become-pro message
 * for activity animations.
 */
suspend fun ActivityPlayerPresenter.onProOverlayButtonClicked() {
    with(playerPresenter) {
        trackPause("pro")
        stopPlayback()
        delay(200)
    }
    view.showBecomeProMessage(BecomeProController.BecomeProMessageType.ACTIVITY_ANIMATION.translation)
}
