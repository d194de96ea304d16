/*
 * Fetches and posts the user's food plans at the one PATH endpoint through the injected ApiClient.
 * getFoodPlans sends a GET with a sync_from parameter and maps each FoodPlanJsonModel of the
 * answer's result list through the mapper. post sends the plan as a FoodPlanJsonRequestBody and
 * maps the single returned model back.
 */
package velrato.android.common.domain.api.foodplan.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.requestbody.FoodPlanJsonRequestBody
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper

/**
 * The user's nutrition plans on the API, for the food-plan sync.
 */
class FoodPlanRequester @Inject constructor() {

    /**
     * The fields are injected, so they stay lateinit until injection runs; calling either method
     * before then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: FoodPlanMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** The plans changed since [since] seconds (all of them for 0). */
    fun getFoodPlans(since: Long): Single<List<FoodPlan>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("sync_from" to since.takeIf { it > 0 })))
            .map { response -> response.resultListOf(FoodPlanJsonModel::class.java).map { mapper.fromJsonModel(it) } }

    /**
     * Emits the plan mapped from the answer's result object, not the plan passed in.
     */
    fun post(foodPlan: FoodPlan): Single<FoodPlan> =
        apiClient.execute(PathApiRequestPost(PATH, FoodPlanJsonRequestBody(foodPlan)))
            .map { mapper.fromJsonModel(it.resultAs(FoodPlanJsonModel::class.java)) }

    companion object {
        const val PATH = "foodplan"
    }
}
