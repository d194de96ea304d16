/*
 * Runs deletions, new instances, changed instances and then the plan instance download as one
 * ordered chain, or reports SKIPPED when fitness data may not be synced. The download comes last,
 * so the backend's list already reflects what was just sent.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Sends the local plan instance changes (deletions, new, changed), then downloads.
 */
class PlanInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances

    @Inject
    lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances

    @Inject
    lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances

    @Inject
    lateinit var downloadPlanInstances: DownloadPlanInstances

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    /**
     * defer reads the permission at subscription time rather than when execute is called.
     */
    override fun execute(): Single<Number> = Single.defer {
        if (!permissionInteractor.canSyncFitnessData()) {
            Single.just<Number>(SKIPPED)
        } else {
            inOrder(
                step(sendDeletedPlanInstances),
                step(sendUnsyncedPlanInstances),
                step(sendUpdatedPlanInstances),
                step(downloadPlanInstances)
            )
        }
    }
}
