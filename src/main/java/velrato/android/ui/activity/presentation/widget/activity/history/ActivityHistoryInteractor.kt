package velrato.android.ui.activity.presentation.widget.activity.history

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The history of an exercise: the activities made from the same definition that were done
 * before, oldest first.
 */
class ActivityHistoryInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The signed-in user's done activities of the definition, without the activity with
     * [activityLocalId] itself.
     */
    suspend fun loadActivities(activityDefinitionRemoteId: Long, activityLocalId: Long): List<Activity> =
        activityRepository.findDoneForDefinition(userDetails.userId, activityDefinitionRemoteId)
            .filter { it.localId != activityLocalId }
}
