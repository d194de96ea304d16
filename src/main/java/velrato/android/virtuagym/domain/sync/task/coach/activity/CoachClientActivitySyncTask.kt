/*
 * Wraps one step in a Single. The step reads the selected client and, when that client has a user
 * id, hands the id to one of two download steps, chosen by whether the local store already holds
 * activities for that user.
 */
package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Downloads the activities of the client the coach selected.
 */
class CoachClientActivitySyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var download: CoachClientDownloadActivities

    @Inject
    lateinit var downloadForceInsert: CoachClientDownloadForceInsertActivities

    /**
     * The step runs each time the returned Single is subscribed.
     */
    override fun execute(): Single<Number> = Single.create(object : SyncStep("client activities synced") {
        override suspend fun run() {
            // If there is no selected client or no user id, the step ends without downloading.
            val client = coachClientRepository.getSelectedClient() ?: return
            val clientUserId = client.userId ?: return
            // Nothing stored for the client yet: a plain insert; otherwise a merge.
            if (download.repository.findForUser(clientUserId).await().isEmpty()) {
                downloadForceInsert.clientUserId = clientUserId
                downloadForceInsert.execute().await()
            } else {
                download.clientUserId = clientUserId
                download.execute().await()
            }
        }
    })
}
