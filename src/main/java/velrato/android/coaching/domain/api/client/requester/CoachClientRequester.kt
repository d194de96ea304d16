package velrato.android.coaching.domain.api.client.requester

import rx.Single
import javax.inject.Inject
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.response.CoachClientApiResponseParser
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.api.toApiResponse

/**
 * A coach's clients on the API, for the client sync.
 */
class CoachClientRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /** The clients the user coaches in their club. */
    fun getCoachClients(): Single<List<CoachClient>> =
        coachApiClient.getCoachClientClient().getClients(VelratoAppBase.prefs.clubId).toApiResponse()
            .map { CoachClientApiResponseParser.parseList(it) }

    /** Unsubscribes the client from their club; an error answer is emitted as an HttpError. */
    fun unsubscribe(client: CoachClient): Single<ApiResponse> =
        coachApiClient.getCoachClientClient().unsubscribe(client.memberId ?: 0L, client.clubId).toApiResponse()
}
