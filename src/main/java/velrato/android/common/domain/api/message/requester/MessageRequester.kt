/*
 * Reads single messages and their likers through the injected ApiClient. getMessageByRemoteId
 * suspends on the request with await and turns any failure into a logged null. getMessageLikers
 * maps the answer's users through a parser and mapper that the class builds itself.
 * executeApiRequest hands any other request straight to the client.
 */
package velrato.android.common.domain.api.message.requester

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.message.request.MessageDetailApiRequestGet
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.extensions.await
import velrato.android.logging.Logger
import javax.inject.Inject

/** The messages of the social stream on the API. */
class MessageRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    /**
     * Built by the class itself rather than injected, and shared by every likers call.
     */
    private val userResponseParser = UserCompactApiResponseParser()

    private val userMapper = UserCompactMapper()

    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    /** The message as the API sends it, or null when it can not be had. */
    suspend fun getMessageByRemoteId(remoteId: Int): JSONObject? =
        try {
            // await suspends until the Single emits, then the answer's result object is read.
            apiClient.execute(MessageDetailApiRequestGet(remoteId)).await().getResultObject()
        } catch (e: Exception) {
            // Any exception, whether from the request or from reading the result, is logged here.
            Logger.logException(e)
            // Callers get null rather than an error, so they must check for it.
            null
        }

    /** One page of the users who like the message. */
    fun getMessageLikers(messageId: Int, offset: Int, limit: Int): Single<List<UserCompact>> =
        apiClient.execute(PathApiRequestGet("message/$messageId/likes", mapOf("offset" to offset, "limit" to limit)))
            .map { response -> userResponseParser.parse(response).map { userMapper.fromJsonModel(it) as UserCompact } }
}
