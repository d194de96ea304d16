/*
 * Walks the unsynced food definitions one at a time. Each is posted, the parsed response gives the
 * remote id and url that are copied onto it, and the continuation built on this step and the
 * definition is awaited before the next one starts.
 */
package velrato.android.common.domain.sync.task.fooddefinition

import app.dorrinor.RxContinuation
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionApiResponseParser
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Posts the food definitions the user made here and stores the backend id and url each gets.
 */
class SendUnSyncedFoodDefinitions @Inject constructor() : SyncStep("new food definitions sent") {

    @Inject
    lateinit var requester: FoodDefinitionRequester

    @Inject
    lateinit var foodDefinitionDataMapper: FoodDefinitionDataMapper

    override suspend fun run() {
        // Every call here is awaited, so definitions go out in the order findUnsynced returns
        // them, with no two posts in flight.
        for (foodDefinition in foodDefinitionDataMapper.findUnsynced().await()) {
            val response = requester.post(foodDefinition).await()
            val sent = FoodDefinitionApiResponseParser.parse(response.getResultObject())
            // The ids are set on this same object before it is passed to the continuation below.
            foodDefinition.remoteId = sent.remoteId
            foodDefinition.remoteUrl = sent.remoteUrl
            @Suppress("UNCHECKED_CAST")
            (RxContinuation(this, foodDefinition).call(response) as Single<Int>).await()
        }
    }
}
