/*
 * Fetches the user's plan instances and hands them to replaceSynced on the data mapper; the class
 * is open, so it can be subclassed.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Replaces the stored plan instances that have no local changes with the backend's.
 */
open class DownloadPlanInstances @Inject constructor() : SyncStep("plan instances downloaded") {

    @Inject
    lateinit var requester: PlanInstanceRequester

    @Inject
    lateinit var dataMapper: PlanInstanceDataMapper

    override suspend fun run() {
        // prepare is called before every plan instance request in these steps: here, and before
        // each post and delete.
        requester.prepare()
        dataMapper.replaceSynced(requester.getPlanInstances().await()).await()
    }
}
