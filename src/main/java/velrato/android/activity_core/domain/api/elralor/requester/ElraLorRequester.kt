package velrato.android.activity_core.domain.api.elralor.requester

import rx.Single
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.elralor.request.platform.ElraLorApiRequestDelete
import velrato.android.activity_core.domain.api.elralor.request.platform.ElraLorApiRequestGet
import velrato.android.activity_core.domain.api.elralor.request.platform.ElraLorApiRequestPut
import velrato.android.activity_core.domain.api.elralor.requestbody.ElraLorJsonRequestBody
import velrato.android.activity_core.domain.api.elralor.response.ElraLorApiResponseParser
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import javax.inject.Inject

/**
 * Sends the user's plan definitions (workouts) and reads them back.
 */
class ElraLorRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    var parser = ElraLorApiResponseParser()

    /** Stores the plan as a new one on the server; emits it with its remote id. */
    fun post(elraLor: ElraLor): Single<ElraLor> =
        apiClient.execute(ElraLorApiRequestPut(ElraLorJsonRequestBody(elraLor), null)).map { parser.parse(it.getResultObject()) }

    fun put(elraLor: ElraLor): Single<ElraLor> =
        apiClient.execute(ElraLorApiRequestPut(ElraLorJsonRequestBody(elraLor), elraLor.remoteId!!))
            .map { parser.parse(it.getResultObject()) }

    fun delete(elraLor: ElraLor): Single<ApiResponse> = apiClient.execute(ElraLorApiRequestDelete(elraLor))

    fun getElraLors(): Single<List<ElraLor>> = apiClient.execute(ElraLorApiRequestGet()).map { parser.parseList(it) }

    /** The plans the platform offers every user. */
    fun getPlatformElraLors(): Single<List<ElraLor>> =
        apiClient.execute(PathApiRequestGet("$PATH/platform")).map { parser.parseList(it) }

    /** The plans the user made. */
    fun getUserElraLors(): Single<List<ElraLor>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("user_id" to VelratoAppBase.prefs.userId))).map { parser.parseList(it) }

    /** The plans of others the user worked out with, each with when the user last used it. */
    fun getUsedElraLors(): Single<List<ElraLor>> =
        apiClient.execute(PathApiRequestGet("$PATH/used")).map { parser.parseList(it) }

    fun getClubElraLors(clubId: Long): Single<List<ElraLor>> =
        apiClient.execute(PathApiRequestGet(PATH, mapOf("club_id" to clubId))).map { parser.parseList(it) }

    companion object {
        const val PATH = "plan"
    }
}
