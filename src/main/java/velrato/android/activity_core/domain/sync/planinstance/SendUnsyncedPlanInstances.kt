package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Posts the plan instances made here and hands their new backend ids to their activities.
 */
class SendUnsyncedPlanInstances @Inject constructor() : SyncStep("unsynced plan instances sent") {

    @Inject
    lateinit var repository: PlanInstanceRepository

    @Inject
    lateinit var requester: PlanInstanceRequester

    @Inject
    lateinit var dataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override suspend fun run() {
        for (planInstance in repository.findUnsynced()) {
            requester.prepare()
            val sent = requester.post(planInstance).await()
            planInstance.remoteId = sent.remoteId
            dataMapper.markSynced(planInstance)
            // The instance's activities refer to it by the backend id too, which they only learn now.
            val localId = planInstance.localId ?: continue
            activityDataMapper.setPlanInstanceRemoteId(localId, sent.remoteId).await()
        }
    }
}
