package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import javax.inject.Inject

/** Sends a new comment; the caller builds the request for a message or a social update. */
class SendCommentInteractor @Inject constructor() {

    @Inject lateinit var commentRequester: CommentRequester
}
