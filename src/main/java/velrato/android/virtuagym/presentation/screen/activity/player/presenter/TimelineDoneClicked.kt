/*
 * Handles the timeline's done action. It tracks a done event only when the selected activity is
 * completable, passes that same flag as markAsDone when collecting activity infos, awaits the
 * result, and then refreshes the selected view with animation.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.extensions.awaitSingle

suspend fun ActivityPlayerPresenter.onTimelineDoneClicked() {
    fun trackActivityDoneViaTimeline() {
        val params = AnalyticsParameterBuilder().add(
            AnalyticsParameterEvent.METHOD,
            "timeline"
        )
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_ACTIVITY_DONE, params)
    }

    with(selectedActivityEditableData) {
        // The id is captured before suspending so the callback can tell whether the selection
        // changed in the meantime; this throws if the id is null.
        val selectedActivityId = activityInfo.activityId!!
        if (isCompletable) {
            trackActivityDoneViaTimeline()
        }

        val markAsDone = isCompletable
        playerPresenter.collectActivityInfos(selectedActivityId, markAsDone).awaitSingle()
        updateSelectedActivityView(true) {
            // Only if it's still the selected activity ID.
            if (selectedActivityId == selectedActivityEditableData.activityInfo.activityId) {
                view.onActivityDone()
            }
        }
    }
}
