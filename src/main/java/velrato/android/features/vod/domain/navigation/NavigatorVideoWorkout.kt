/*
 * Opens the video workout screens from the injected activity, each with a push-in-from-right
 * transition. The detail screen receives its config under EXTRA_FLOW_DATA and is started for a
 * result, which the opener tells apart by REQUEST_CODE_VIDEO_WORKOUT_DETAIL in onActivityResult.
 */
package velrato.android.features.vod.domain.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import javax.inject.Inject

/**
 * Starts the video workout screens from the injected activity.
 */
class NavigatorVideoWorkout @Inject constructor() {

    companion object {
        const val EXTRA_FLOW_DATA = "extra_flow_data"
        const val REQUEST_CODE_VIDEO_WORKOUT_DETAIL = 15
    }

    @Inject
    lateinit var activity: Activity

    /**
     * Started for a result, so the opening screen learns when the video was planned.
     */
    fun openVideoWorkoutDetail(flowData: VideoWorkoutDetailActivity.Config) {
        val intent = Intent(activity, VideoWorkoutDetailActivity::class.java)
        intent.putExtra(EXTRA_FLOW_DATA, flowData)
        activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_WORKOUT_DETAIL)
        // overridePendingTransition must come right after the start call for it to animate that
        // transition.
        activity.overridePendingTransition(ActivityTransition.PUSH_IN_FROM_RIGHT.enterAnim, ActivityTransition.PUSH_IN_FROM_RIGHT.exitAnim)
    }

    /**
     * A plain start for intents built elsewhere, without a result.
     */
    fun startActivity(intent: Intent) {
        activity.startActivity(intent)
        activity.overridePendingTransition(ActivityTransition.PUSH_IN_FROM_RIGHT.enterAnim, ActivityTransition.PUSH_IN_FROM_RIGHT.exitAnim)
    }
}
