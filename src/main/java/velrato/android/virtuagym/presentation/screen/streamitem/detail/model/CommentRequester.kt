/*
 * Wraps ApiClient for comment calls: it reads a list of comments, sends any prepared request, and
 * sets or clears a like. Reading parses every element with fromJson, where getLong("id") throws
 * for a comment without an id, and that ends the returned Single in an error.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.request.PathApiRequestDelete
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import org.json.JSONObject
import javax.inject.Inject

/** Reads, writes and likes the comments of messages and social updates. */
class CommentRequester @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient

    /** The comments the request asks for, oldest first. */
    fun retrieveComments(request: ApiRequest): Single<List<StreamItemDetailCommentItem>> =
        apiClient.execute(request).map { response ->
            val array = response.getResultArray()
            (0 until array.length()).map { StreamItemDetailCommentItem.fromJson(array.getJSONObject(it)) }
        }

    fun put(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request)

    fun setLiked(commentId: Long, liked: Boolean): Single<ApiResponse> {
        val path = "comment/$commentId/like"
        // Example: comment id 42 gives comment/42/like, which is sent as a PUT with an empty JSON
        // body to like or as a DELETE to unlike.
        return apiClient.execute(if (liked) PathApiRequestPut(path, JSONObject()) else PathApiRequestDelete(path))
    }
}
