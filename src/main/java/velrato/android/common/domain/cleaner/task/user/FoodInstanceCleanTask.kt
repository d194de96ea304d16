/*
 * Implements a RepoCleanTask whose suspending clean() runs DeleteAllFoodInstances and afterwards
 * calls resetTimestamp on the FOOD_INSTANCE option of CommonSyncTimestampTracker, in that order
 * within one call.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodinstance.operation.DeleteAllFoodInstances
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class FoodInstanceCleanTask @Inject constructor(): RepoCleanTask() {

    @Inject
    lateinit var foodInstanceDataMapper: FoodInstanceDataMapper

    override suspend fun clean() {
        DeleteAllFoodInstances().execute()
        CommonSyncTimestampTracker.Options.FOOD_INSTANCE.resetTimestamp()
    }

}
