package velrato.android.common.domain.api.usercompact.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import javax.inject.Inject

/**
 * Pages through a list of users on the API (search results, followings, group members, likers).
 * Callers send the page request, then read the answer with [apiResponseParser] and [userMapper].
 */
open class UserCompactListRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var userDetails: UserDetails

    var apiResponseParser = UserCompactApiResponseParser()

    var userMapper = UserCompactMapper()

    fun request(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    /** Sends the page request and maps the users of the answer. */
    fun getUsers(request: ApiRequest): Single<List<UserCompact>> =
        apiClient.execute(request).map { response ->
            apiResponseParser.parse(response).map { userMapper.fromJsonModel(it) as UserCompact }
        }
}
