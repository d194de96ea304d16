package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.domain.sync.task.fooddefinition.ForceInsertFoodDefinitionsUsed
import velrato.android.common.domain.sync.task.fooddefinition.SendUnSyncedFoodDefinitions
import velrato.android.common.domain.sync.task.fooddefinition.SendUnSyncedFoodPortions
import velrato.android.common.domain.sync.task.foodinstance.DownloadFoodInstances
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import rx.Single
import javax.inject.Inject

/**
 * Sends the foods, portions and food plan changes made here first, so the download does not
 * overwrite them; then brings the foods the user used and the food the user logged elsewhere.
 */
class FoodPlanSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var download: DownloadFoodPlans

    @Inject
    lateinit var sendUnSynced: SendUnSyncedFoodPlans

    @Inject
    lateinit var downloadFoodInstances: DownloadFoodInstances

    @Inject
    lateinit var sendFoodDefinitions: SendUnSyncedFoodDefinitions

    @Inject
    lateinit var sendFoodPortions: SendUnSyncedFoodPortions

    @Inject
    lateinit var downloadUsedFoodDefinitions: ForceInsertFoodDefinitionsUsed

    @Inject
    lateinit var permissionInteractor: SyncPermissionInteractor

    override fun execute(): Single<Number> = Single.defer {
        if (permissionInteractor.canSyncFood()) {
            inOrder(sendFoodDefinitions.execute(), sendFoodPortions.execute(), sendUnSynced.execute(), download.execute(),
                downloadUsedFoodDefinitions.execute(), downloadFoodInstances.execute())
        } else {
            Single.just<Number>(SKIPPED)
        }
    }
}
