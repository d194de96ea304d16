/*
 * Wraps ApiClient for plan instances. post sends a new instance as a PUT without a remote id and
 * parses the reply back; getPlanInstances lists them all. prepare only checks the login state, and
 * post does not call it itself.
 */
package velrato.android.activity_core.domain.api.planinstance.requester

import rx.Single
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestGet
import velrato.android.activity_core.domain.api.planinstance.request.PlanInstanceApiRequestPut
import velrato.android.activity_core.domain.api.planinstance.requestbody.PlanInstanceJsonRequestBody
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceApiResponseParser
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import javax.inject.Inject

/**
 * Sends the plans the user follows and reads them back.
 */
class PlanInstanceRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: PlanInstanceMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * Turns the replies of post and getPlanInstances into PlanInstance objects.
     */
    var parser = PlanInstanceApiResponseParser()

    /**
     * Called before each send: plan instances belong to a user, so nothing goes out without one
     * logged in.
     */
    fun prepare() {
        // check throws IllegalStateException with this message when no user is logged in.
        check(VelratoAppBase.prefs.isLoggedIn) { "No user is logged in" }
    }

    /**
     * Passes any request straight through, with no login check and no parsing.
     */
    fun execute(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    /**
     * No remote id is given, so the URL is the bare "plan/instance". The reply object comes back
     * as a PlanInstance with its server id.
     */
    fun post(planInstance: PlanInstance): Single<PlanInstance> =
        apiClient.execute(PlanInstanceApiRequestPut(PlanInstanceJsonRequestBody(planInstance)))
            .map { parser.parse(it.getResultObject()) }

    /**
     * The result must be an array; each element goes through parser.parse.
     */
    fun getPlanInstances(): Single<List<PlanInstance>> =
        apiClient.execute(PlanInstanceApiRequestGet()).map { parser.parseList(it) }
}
