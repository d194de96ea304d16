/*
 * Fetches a client's nutrition plans. It sends the food plan path with the client's user id as a
 * parameter and maps each returned JSON model to a FoodPlan.
 */
package velrato.android.coaching.domain.api.client.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper

/**
 * The nutrition plans of a coach's client.
 */
class CoachClientFoodPlanRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: FoodPlanMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * Each item of the result list is read as a FoodPlanJsonModel and then mapped one by one, so
     * the emitted list keeps the order of the answer. An empty result gives an empty list.
     */
    fun getFoodPlans(userId: Long): Single<List<FoodPlan>> =
        apiClient.execute(PathApiRequestGet(FoodPlanRequester.PATH, mapOf("client_user_id" to userId)))
            .map { response -> response.resultListOf(FoodPlanJsonModel::class.java).map { mapper.fromJsonModel(it) } }
}
