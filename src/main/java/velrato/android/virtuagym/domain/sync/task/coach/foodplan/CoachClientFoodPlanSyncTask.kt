/*
 * Wraps one step in a Single that looks up the selected client and, when that client has a user
 * id, hands the id to the food plan download and waits for it to finish.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Downloads the data of the client the coach selected.
 */
class CoachClientFoodPlanSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var download: CoachClientDownloadFoodPlans

    override fun execute(): Single<Number> = Single.create(object : SyncStep("foodplan of client synced") {
        override suspend fun run() {
            val client = repository.getSelectedClient() ?: return
            // A null id returns before the assignment, so the download keeps its previous id but
            // is not run.
            download.clientUserId = client.userId ?: return
            download.execute().await()
        }
    })
}
