package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import rx.Single
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/** Sends a like or unlike of a comment whose state the screen already changed. */
class CommentItemLikeInteractor @Inject constructor() {

    @Inject lateinit var commentRequester: CommentRequester

    fun like(item: StreamItemDetailCommentItem): Single<ApiResponse> = commentRequester.setLiked(item.id, true)

    fun unlike(item: StreamItemDetailCommentItem): Single<ApiResponse> = commentRequester.setLiked(item.id, false)
}
