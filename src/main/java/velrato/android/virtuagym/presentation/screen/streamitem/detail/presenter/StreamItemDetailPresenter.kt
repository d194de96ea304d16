/*
 * Loads one stream item and its comments into a single list for the view, and handles sending a
 * comment and liking or unliking comments. loadItemDetails picks one of three item requests,
 * depending on the item type and on whether the item has message detail. It combines that request
 * with the comment request through Single.zip and hands the merged result to onResultLoaded.
 * retrieveInteractor keeps the current stream item across loads, and items holds the shown list,
 * which applyLike changes in place and shows again. Every request is added to
 * compositeSubscription, and view must be set before any method that reads it.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.presenter

import android.os.Handler
import app.ui.dispatch.UiActionRunnable
import org.json.JSONObject
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.comment.request.MessageCommentsApiRequestGet
import velrato.android.common.domain.api.comment.request.MessageCommentsApiRequestPut
import velrato.android.common.domain.api.comment.request.SocialUpdateCommentsApiRequestGet
import velrato.android.common.domain.api.comment.request.SocialUpdateCommentsApiRequestPut
import velrato.android.common.domain.api.message.request.MessageDetailApiRequestGet
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateApiRequestGet
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.CommentItemLikeInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.SendCommentInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

/**
 * A stream item (a message or a social update) with its comments. The user can like comments and
 * add one; when the screen closes, the latest state of the item goes back to the caller.
 */
class StreamItemDetailPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Collects the subscriptions started by loading, sending and liking.
     */
    val compositeSubscription = CompositeSubscription()

    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var streamItemDetailBus: StreamItemDetailBus
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var retrieveInteractor: StreamItemDetailRetrieveInteractor
    @Inject lateinit var sendCommentInteractor: SendCommentInteractor
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var commentItemLikeInteractor: CommentItemLikeInteractor

    /**
     * Defaults to false; while false, onResultLoaded never asks blockUserInteractor about the
     * author and shows every item.
     */
    var blockingEnabled = false
    /**
     * The list last passed to showItems; applyLike changes a comment in place and shows this same
     * list again, so the comment must belong to it.
     */
    var items: List<ListItem> = ArrayList()

    /**
     * Must be assigned before loadItemDetails, sendComment, onFinish or a like call, or the
     * lateinit read throws.
     */
    lateinit var view: View

    /** Whether the screen is in the foreground; results arriving while paused are still stored. */
    var isAttached = false
        private set

    fun attachView() {
        isAttached = true
    }

    fun detachView() {
        isAttached = false
    }

    /** Closes the screen, handing the caller the item as last loaded (or as it was opened with). */
    fun onFinish() {
        // streamItem is filled on the first load; if no load has run, the item the view was opened
        // with is returned.
        view.finishWithResult(retrieveInteractor.streamItem ?: view.getStreamItem())
    }

    /** Loads the item and its comments again. */
    fun reload() = loadItemDetails()

    /** Pull to refresh: the item and its comments are loaded again. */
    fun refreshFirstItem() {
        loadItemDetails()
    }

    fun loadItemDetails() {
        val interactor = retrieveInteractor
        // Only the first load copies the view's item; later reloads keep the stored one, and the
        // message-backed branch below reads it.
        if (interactor.streamItem == null) {
            interactor.streamItem = view.getStreamItem()
        }
        val type = view.getStreamItemType()
        val itemId = view.getItemId()

        // MESSAGE fetches the message by itemId. A social update with message detail fetches its
        // message, for example message 7 for social update 42, and the result keeps id 42. Any
        // other item is fetched as a social update.
        val retrieveStreamItem: Single<SocialUpdate?> = when {
            type == StreamItem.Type.MESSAGE ->
                interactor.messageRequester.executeApiRequest(MessageDetailApiRequestGet(itemId))
                    .map { response -> messageToSocialUpdate(response.getResultObject(), itemId.toLong()) }
            interactor.hasMessageDetail() -> {
                // Social updates backed by a message are read through the message, but keep the
                // social update's own id.
                val socialUpdate = interactor.streamItem!!.socialUpdate
                interactor.messageRequester.executeApiRequest(MessageDetailApiRequestGet(socialUpdate.messageId!!))
                    .map { response -> messageToSocialUpdate(response.getResultObject(), socialUpdate.id) }
            }
            else -> {
                val requester = interactor.socialUpdateRequester
                requester.executeApiRequest(SocialUpdateApiRequestGet(itemId))
                    .map { response -> requester.socialUpdateMapper.fromJsonModel(SocialUpdateJsonModel(response.getResultObject())) }
            }
        }
        // The fetched item passes through UpdateSocialUpdateLocally before it is merged with the
        // comments.
        val updateSocialUpdate = retrieveStreamItem.flatMap(interactor.UpdateSocialUpdateLocally())

        // Comments are always requested by itemId, even when the item itself was read through its
        // messageId.
        val retrieveComments = when (type) {
            StreamItem.Type.MESSAGE -> interactor.commentRequester.retrieveComments(MessageCommentsApiRequestGet(itemId))
            StreamItem.Type.SOCIAL_UPDATE -> interactor.commentRequester.retrieveComments(SocialUpdateCommentsApiRequestGet(itemId))
        }
        // A failed comment request resumes with an empty list, so the item can still load without
        // comments; only a failure on the item side reaches the error handler.
        val retrieveCommentsSafely = retrieveComments.onErrorResumeNext(Single.just(emptyList()))

        // zip emits only after both sides succeed. On an item failure the loading and refresh
        // indicators are hidden, and any items already shown stay as they were.
        compositeSubscription.add(
            Single.zip(updateSocialUpdate, retrieveCommentsSafely, interactor.MergeIntoResult())
                .applySchedulers()
                .subscribe({ result -> onResultLoaded(result) }, { error ->
                    Logger.logException(error)
                    view.hideLoading()
                    view.hideRefreshIndicator()
                })
        )
    }

    private fun onResultLoaded(result: StreamItemDetailRetrieveInteractor.Result) {
        // Blocking applies only when blockingEnabled is true and the author id of the loaded item
        // is blocked.
        val authorBlocked = blockingEnabled && blockUserInteractor.isUserBlocked(result.socialUpdate.authorId)
        // For a blocked author only the item itself is shown, without its comments.
        items = if (authorBlocked) result.items.take(1) else result.items
        view.showItems(items)

        // The send box appears only when the first item is a StreamItem whose post allows
        // comments, is not comment-locked, and whose author is not blocked. Otherwise, for example
        // on a locked post, it is hidden.
        val post = (items.firstOrNull() as? StreamItem)?.post
        if (post != null && post.hasComments && !post.isCommentLocked && !authorBlocked) {
            view.showSendCommentContainer()
        } else {
            view.hideSendCommentContainer()
        }
        view.hideLoading()
        view.hideRefreshIndicator()
    }

    fun sendComment() {
        // Surrounding whitespace is trimmed, so a whitespace-only comment sends nothing.
        val text = view.getCommentText().trim()
        if (text.isEmpty()) return

        val type = view.getStreamItemType()
        val itemId = view.getItemId()
        val request = if (type == StreamItem.Type.MESSAGE) {
            MessageCommentsApiRequestPut(itemId, text)
        } else {
            SocialUpdateCommentsApiRequestPut(itemId, text)
        }

        // Disabled while the request is in flight so that a second tap cannot send the comment
        // twice; each outcome enables it again.
        view.disableSendButton()
        compositeSubscription.add(
            sendCommentInteractor.commentRequester.put(request)
                .applySchedulers()
                .subscribe({ response -> onCommentSent(response) }, { error ->
                    Logger.logException(error)
                    view.enableSendButton()
                    view.showActionRequiresNetworkError()
                })
        )
    }

    private fun onCommentSent(response: ApiResponse) {
        // Enabled again whether the server accepted the comment or not.
        view.enableSendButton()
        if (response.isSuccessful()) {
            view.clearCommentText()
            view.hideKeyboard()
            // The whole item is reloaded so the new comment comes from the server's list.
            loadItemDetails()
            // Scrolls right after starting the reload, without waiting for the new list.
            view.scrollToBottom()
            // Handler() binds to the looper of the thread running this callback and posts
            // UiActionRunnable 500 ms later.
            Handler().postDelayed(UiActionRunnable(this), 500L)
        } else {
            view.showCommentSendError()
        }
    }

    fun commentLikeClicked(item: StreamItemDetailCommentItem) = setCommentLiked(item, true)

    fun commentUnlikeClicked(item: StreamItemDetailCommentItem) = setCommentLiked(item, false)

    /** Shows the new like state at once and puts it back when the request fails. */
    private fun setCommentLiked(item: StreamItemDetailCommentItem, liked: Boolean) {
        // A repeated click for a state the comment already has returns without sending a request.
        if (item.isLiked == liked) return
        // The change is shown before the request. A failed response or an error undoes it: a count
        // of 3 goes to 4, then back to 3.
        applyLike(item, liked)
        val request = if (liked) commentItemLikeInteractor.like(item) else commentItemLikeInteractor.unlike(item)
        compositeSubscription.add(
            request.applySchedulers().subscribe({ response ->
                if (!response.isSuccessful()) applyLike(item, !liked)
            }, { error ->
                Logger.logException(error)
                applyLike(item, !liked)
                view.showActionRequiresNetworkError()
            })
        )
    }

    private fun applyLike(item: StreamItemDetailCommentItem, liked: Boolean) {
        item.isLiked = liked
        // Clamped at zero: unliking a count of 0 stays 0, and undoing that unlike then gives 1.
        item.likeCount = maxOf(0, item.likeCount + if (liked) 1 else -1)
        view.showItems(items)
    }

    /** A message read from the API as the social update the stream shows it as. */
    private fun messageToSocialUpdate(message: JSONObject, socialUpdateId: Long): SocialUpdate {
        // The message's own id becomes messageId; if "id" is absent, the social update id is used.
        val messageId = message.optLong("id", socialUpdateId)
        // optLong and optBoolean give 0 or false for missing fields, and put adds is_message to
        // the passed JSONObject itself before it is serialized.
        return SocialUpdate(
            id = socialUpdateId,
            authorId = message.optLong("user_id"),
            messageId = messageId,
            isMessage = true,
            isBlockable = message.optBoolean("is_blockable"),
            json = message.put("is_message", true).toString(),
            timestamp = velrato.android.common.data.unit.Timestamp.fromSeconds(message.optLong("timestamp"))
        )
    }

    /**
     * Implemented by the screen; the presenter reads the item type, id and comment text from it on
     * each load or send.
     */
    interface View {
        fun showItems(listItems: List<ListItem>)
        fun getStreamItem(): StreamItem?
        fun getStreamItemType(): StreamItem.Type
        fun getItemId(): Int
        fun getCommentText(): String
        fun clearCommentText()
        fun hideKeyboard()
        fun showSendCommentContainer()
        fun hideSendCommentContainer()
        fun disableSendButton()
        fun enableSendButton()
        fun scrollToBottom()
        fun showCommentSendError()
        fun showActionRequiresNetworkError()
        fun hideLoading()
        fun hideRefreshIndicator()
        fun finishWithResult(item: StreamItem?)
    }
}
