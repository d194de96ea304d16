package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.activity_core.domain.sync.activity.DownloadActivities
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Downloads the selected client's activities; those already stored are kept.
 */
class CoachClientDownloadActivities @Inject constructor() : DownloadActivities() {

    @Inject
    lateinit var coachRequester: CoachClientActivityRequester

    /** The user id of the client whose activities are downloaded; set by the task. */
    var clientUserId: Long? = null

    override suspend fun run() {
        val userId = clientUserId ?: return
        val stored = repository.findForUser(userId).await().mapNotNull { it.remoteId }.toSet()
        for (activity in coachRequester.getActivities(userId).await()) {
            if (activity.remoteId !in stored) {
                dataMapper.insert(activity).await()
            }
        }
    }
}
