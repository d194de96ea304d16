package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import rx.Single
import rx.functions.Func1
import rx.functions.Func2
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

/**
 * Loads a stream item with its comments. [streamItem] is the item the screen was opened with,
 * if any; a social update that stands for a message is reloaded through the message.
 */
class StreamItemDetailRetrieveInteractor @Inject constructor() {

    @Inject lateinit var messageRequester: MessageRequester
    @Inject lateinit var socialUpdateRequester: SocialUpdateRequester
    @Inject lateinit var commentRequester: CommentRequester
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    var streamItem: StreamItem? = null

    fun hasMessageDetail(): Boolean = streamItem?.socialUpdate?.messageId != null

    /** The item with its comments after it, and the social update it was built from. */
    class Result(val items: List<ListItem>, val socialUpdate: SocialUpdate)

    /** Stores a loaded social update, so the stream shows its new state too. */
    inner class UpdateSocialUpdateLocally : Func1<SocialUpdate?, Single<SocialUpdate?>> {
        override fun call(socialUpdate: SocialUpdate?): Single<SocialUpdate?> =
            if (socialUpdate == null) {
                Single.just(null)
            } else {
                socialUpdateDataMapper.replace(listOf(socialUpdate)).map { socialUpdate }
            }
    }

    /** Fails when no social update came back, since there is nothing to show. */
    inner class MergeIntoResult : Func2<SocialUpdate?, List<StreamItemDetailCommentItem>, Result> {
        override fun call(socialUpdate: SocialUpdate?, comments: List<StreamItemDetailCommentItem>): Result {
            val update = socialUpdate ?: throw IllegalStateException("No stream item")
            val item = StreamItem(update, isClickable = false)
            streamItem = item
            return Result(listOf<ListItem>(item) + comments, update)
        }
    }
}
