/*
 * When a workout playlist ends, resolves a training-session guid and then shows the activity list
 * with it. If the flow config's guid is null or empty, a session is created for the finished
 * activities; otherwise the existing session is marked completed and its guid is reused.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor

suspend fun ActivityPlayerPresenter.onWorkoutPlaylistFinished(activities: List<Activity>, activityInfos: List<ActivityInfo>) {
    val guid = with(TrainingSessionInteractor) {
        view.flowConfig.sessionGuid.let { guid ->
            if (guid.isNullOrEmpty()) {
                // No session yet: create one for the finished activities.
                val activeUserId = userDetails.activeUserId
                // Throws if create returns null.
                create(activeUserId, activities)!!.guid
            } else {
                markTrainingSessionCompletedByGuid(guid)
                guid
            }
        }
    }
    view.showActivityList(guid, activityInfos)
}
