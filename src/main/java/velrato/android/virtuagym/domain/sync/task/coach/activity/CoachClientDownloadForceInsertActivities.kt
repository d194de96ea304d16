/*
 * Deletes every stored activity of the client whose user id the task set, then passes the
 * activities fetched from the coach requester to insertAll.
 */
package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.activity_core.domain.sync.activity.DownloadForceInsertActivities
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Replaces the stored activities of the selected client with the backend's.
 */
class CoachClientDownloadForceInsertActivities @Inject constructor() : DownloadForceInsertActivities() {

    @Inject
    lateinit var coachRequester: CoachClientActivityRequester

    var clientUserId: Long? = null

    override suspend fun run() {
        // While this is null the step does nothing; CoachClientActivitySyncTask sets it before
        // calling execute.
        val userId = clientUserId ?: return
        dataMapper.deleteAll(userId).await()
        dataMapper.insertAll(coachRequester.getActivities(userId).await())
    }
}
