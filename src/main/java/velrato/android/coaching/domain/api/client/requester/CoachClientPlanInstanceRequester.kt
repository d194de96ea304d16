/*
 * Fetches the plan instances of a client. The request is sent on the plan/instance path with the
 * client's user id as a parameter, and the answer is parsed into PlanInstance objects.
 */
package velrato.android.coaching.domain.api.client.requester

import rx.Single
import javax.inject.Inject
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceApiResponseParser
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet

/**
 * The plan instances (scheduled workouts) of a coach's client.
 */
class CoachClientPlanInstanceRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: PlanInstanceMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * A fresh PlanInstanceApiResponseParser parses each answer. The Single emits its list, or the
     * error of the request.
     */
    fun getPlanInstances(userId: Long): Single<List<PlanInstance>> =
        apiClient.execute(PathApiRequestGet("plan/instance", mapOf("client_user_id" to userId)))
            .map { PlanInstanceApiResponseParser().parseList(it) }
}
