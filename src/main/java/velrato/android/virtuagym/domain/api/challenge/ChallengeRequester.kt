/*
 * Builds challenge requests, runs them through the shared ApiClient and maps the JSON results to
 * Challenge models. Search and the single lookup both go through executeRequest. parseChallenges
 * maps list results from the result array, and getChallenge maps a single challenge from the
 * result object.
 */
package velrato.android.virtuagym.domain.api.challenge

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper
import javax.inject.Inject

/** The club's challenges: the joined ones, a search over all, and one by id. */
class ChallengeRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: ChallengeMapper

    fun executeRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    /**
     * The mapping sits inside the Single, so it runs only when a caller subscribes. Nothing is
     * cached between calls.
     */
    fun parseChallenges(response: Single<ApiResponse>): Single<List<Challenge>> =
        response.map { mapper.fromJson(it.getResultArray()) }

    /** One page of the club's challenges whose name matches [query] (all for an empty query). */
    fun search(query: String, page: Int, clubId: Long, userId: Number, count: Int): Single<List<Challenge>> =
        parseChallenges(executeRequest(PathApiRequestGet(PATH, mapOf(
            "club_id" to clubId, "user_id" to userId, "search" to query, "page" to page, "limit" to count
        ))))

    /**
     * The path is PATH plus the id, so challenge 42 is fetched from challenge/42. User and club
     * are sent as parameters.
     */
    fun getChallenge(challengeId: Number, userId: Number, clubId: Long): Single<Challenge> =
        executeRequest(PathApiRequestGet("$PATH/$challengeId", mapOf("user_id" to userId, "club_id" to clubId)))
            .map { mapper.fromJson(it.getResultObject()) }

    companion object {
        const val PATH = "challenge"
    }
}
