/*
 * Goes through the plan instances that the repository reports as deleted, sends a delete request
 * for each one that has a remote id, and then removes its activities and the instance from the
 * database. Each instance is finished before the next one starts.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestDelete
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Tells the backend about the plan instances deleted here, then removes them and their
 * activities.
 */
class SendDeletedPlanInstances @Inject constructor() : SyncStep("deleted plan instances synced") {

    @Inject
    lateinit var repository: PlanInstanceRepository

    @Inject
    lateinit var requester: PlanInstanceRequester

    @Inject
    lateinit var dataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override suspend fun run() {
        for (planInstance in repository.findDeleted()) {
            val remoteId = planInstance.remoteId
            // An instance without a remote id was never posted, so it is only removed locally.
            if (remoteId != null) {
                requester.prepare()
                requester.execute(PlanInstanceApiRequestDelete(remoteId)).await()
            }
            // An instance without a local id is skipped entirely, so neither its activities nor
            // its row are deleted here.
            val localId = planInstance.localId ?: continue
            // Activities are removed before the instance, so none is left pointing at a removed
            // instance.
            activityDataMapper.deleteForPlanInstance(localId).await()
            dataMapper.deletePermanently(planInstance).await()
        }
    }
}
