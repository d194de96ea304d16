/*
 * Fetches and updates the logged-in user through the injected ApiClient, mapping each answer's
 * result from UserJsonModel to User. updateUser first turns the User into a request body with the
 * same UserMapper. executeApiRequest hands any other request to the client unmapped.
 */
package velrato.android.common.domain.api.user.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestGet
import velrato.android.common.domain.api.user.request.UserCurrentApiRequestPut
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/**
 * Reads and changes the logged-in user on the API.
 */
open class UserRequester @Inject constructor() : IUserRequester {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var userMapper: UserMapper

    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    override fun getCurrentUser(): Single<User> =
        apiClient.execute(UserCurrentApiRequestGet()).map { userMapper.map(it.resultAs(UserJsonModel::class.java)) }

    /**
     * Emits the user mapped from the server's answer, not the user passed in.
     */
    override fun updateUser(user: User): Single<User> =
        apiClient.execute(UserCurrentApiRequestPut(userMapper.toRequestBody(user)))
            .map { userMapper.map(it.resultAs(UserJsonModel::class.java)) }
}
