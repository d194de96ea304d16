package velrato.android.common.domain.api.foodinstance.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.api.foodinstance.jsonmodel.FoodInstanceJsonModel
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper
import javax.inject.Inject

/**
 * The food the user logged (meals), for the food-instance sync. The last download is kept in
 * [meals].
 */
class FoodInstanceRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: FoodInstanceMapper

    var meals: List<FoodInstance> = emptyList()

    /** The entries changed since [sinceSeconds] (all of them for 0). */
    fun getFoodInstances(sinceSeconds: Long): Single<List<FoodInstance>> =
        apiClient.execute(PathApiRequestGet("food/instance", mapOf("sync_from" to sinceSeconds.takeIf { it > 0 })))
            .map { response -> response.resultListOf(FoodInstanceJsonModel::class.java).map { mapper.fromJsonModel(it) } }
            .doOnSuccess { meals = it }
}
