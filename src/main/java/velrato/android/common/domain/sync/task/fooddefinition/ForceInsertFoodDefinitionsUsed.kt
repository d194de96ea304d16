package velrato.android.common.domain.sync.task.fooddefinition

import app.callbacks.ActionDispatcher
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the food definitions the user used since the last download, overwriting the stored
 * copy whether or not it is older.
 */
class ForceInsertFoodDefinitionsUsed @Inject constructor() : SyncStep("used food definitions downloaded") {

    @Inject
    lateinit var requester: FoodDefinitionRequester

    @Inject
    lateinit var foodDefinitionDataMapper: FoodDefinitionDataMapper

    override suspend fun run() {
        val syncStart = Timestamp.now().getSeconds()
        val used = requester.getUsedFoodDefinitions(Options.FOOD_DEFINITION.getTimestamp()).await()
        // Inserts in batches and then stores the download time.
        ActionDispatcher(this, CommonOnSuccessUpdateSyncTimestamp(Options.FOOD_DEFINITION, syncStart)).call(used)
    }
}
