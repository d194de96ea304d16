package velrato.android.common.domain.api.fooddefinition.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionApiResponseParser
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.foodportion.FoodPortion
import javax.inject.Inject

/**
 * Foods and their portions on the API, for the food-definition sync.
 */
class FoodDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    /** The foods the user logged, changed since [sinceSeconds] (all of them for 0). */
    fun getUsedFoodDefinitions(sinceSeconds: Long): Single<List<FoodDefinition>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("used" to 1, "sync_from" to sinceSeconds.takeIf { it > 0 })))
            .map { FoodDefinitionApiResponseParser.parseList(it) }

    /** Emits the answer, whose result is the stored food with its remote id and url. */
    fun post(foodDefinition: FoodDefinition): Single<ApiResponse> =
        apiClient.execute(PathApiRequestPost(PATH, FoodDefinitionApiResponseParser.toJson(foodDefinition)))

    /** Stores the portion (a new one without a remote id); emits it with its remote id. */
    fun putPortion(foodPortion: FoodPortion): Single<FoodPortion> =
        apiClient.execute(PathApiRequestPut("$PATH/portion", FoodDefinitionApiResponseParser.portionToJson(foodPortion)))
            .map { FoodDefinitionApiResponseParser.parsePortion(it.getResultObject(), foodPortion) }

    companion object {
        const val PATH = "food"
    }
}
