package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.task.foodinstance.DownloadFoodInstances
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Sends the local food plan changes first, so the download does not overwrite them; then brings
 * the food the user logged elsewhere.
 */
class FoodPlanSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var download: DownloadFoodPlans

    @Inject
    lateinit var sendUnSynced: SendUnSyncedFoodPlans

    @Inject
    lateinit var downloadFoodInstances: DownloadFoodInstances

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSyncFood()) {
            inOrder(sendUnSynced.execute(), download.execute(), downloadFoodInstances.execute())
        } else {
            Single.just<Number>(SKIPPED)
        }
    }
}
