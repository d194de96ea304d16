/*
 * Sends requests about community posts through the injected ApiClient. It holds the parser and
 * mapper for post details, which are public so a caller can read a detail answer it sent with
 * executeApiRequest. getSocialUpdateLikers makes its own request and maps the users.
 */
package velrato.android.common.domain.api.socialupdate.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateMapper
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import javax.inject.Inject

/** The posts of the community stream on the API. */
class SocialUpdateRequester @Inject constructor() {

    /** Which posts the stream shows: everyone's, those of the people followed, or the club's. */
    enum class ContentType {
        ALL,
        FOLLOWING,
        CLUB
    }

    @Inject
    lateinit var apiClient: ApiClient

    val detailApiResponseParser = SocialUpdateApiResponseParser()

    val socialUpdateMapper = SocialUpdateMapper()

    /**
     * Built by the class itself. Each liker in the answer goes through this parser, then through
     * userMapper, and is cast to UserCompact.
     */
    private val userResponseParser = UserCompactApiResponseParser()

    private val userMapper = UserCompactMapper()

    /**
     * Hands the request to the client unchanged and applies no mapping to the answer.
     */
    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    /** One page of the users who like the post. */
    fun getSocialUpdateLikers(socialUpdateId: Int, offset: Int, limit: Int): Single<List<UserCompact>> =
        apiClient.execute(PathApiRequestGet("social_update/$socialUpdateId/likes", mapOf("offset" to offset, "limit" to limit)))
            .map { response -> userResponseParser.parse(response).map { userMapper.fromJsonModel(it) as UserCompact } }
}
