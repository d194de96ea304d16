package velrato.android.virtuagym.presentation.screen.streamitem.detail.presenter

import android.os.Handler
import app.data.mapping.DatabaseResultMapper
import detail.MessageDetailMapper
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.api.comment.request.MessageCommentsApiRequestGet
import velrato.android.common.domain.api.comment.request.SocialUpdateCommentsApiRequestGet
import velrato.android.common.domain.api.message.request.MessageDetailApiRequestGet
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateApiRequestGet
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.CommentItemLikeInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.SendCommentInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import java.util.ArrayList
import javax.inject.Inject
import mapper.BooleanResultMapper
import message.remote.MessageByRemoteIdOnSubscribe
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class StreamItemDetailPresenter @Inject constructor() : ScreenPresenter() {

    val compositeSubscription = CompositeSubscription()

    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var streamItemDetailBus: StreamItemDetailBus
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var retrieveInteractor: StreamItemDetailRetrieveInteractor
    @Inject lateinit var sendCommentInteractor: SendCommentInteractor
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var commentItemLikeInteractor: CommentItemLikeInteractor
    var blockingEnabled = false
    var items: List<ListItem> = ArrayList()

    lateinit var view: View

    fun refreshFirstItem() {
        if (items.isNotEmpty()) {
            // Assumes the first list item is always a StreamItem; any other type throws
            // ClassCastException here.
            view.showItem(items.first() as StreamItem)
        } else {
            // An empty list shows a null item rather than leaving the previous one on screen.
            view.showItem(null)
        }
    }

    fun loadItemDetails() {
        val interactor = retrieveInteractor
        val type = view.streamItemType
        val itemId = view.itemId

        // Starts as a null item; every type that reaches this point replaces it in one of the
        // branches below.
        var retrieveStreamItem: Single<SocialUpdate?> = Single.just(null)
        if (type == StreamItem.Type.MESSAGE) {
            retrieveStreamItem = Single.create(MessageByRemoteIdOnSubscribe(interactor.messageRequester, itemId))
                .map(BooleanResultMapper.INSTANCE)
        } else if (type == StreamItem.Type.SOCIAL_UPDATE && interactor.hasMessageDetail()) {
            // Social updates backed by a message are fetched through the message detail request
            val messageId = interactor.streamItem!!.socialUpdate.messageId!!
            retrieveStreamItem = interactor.messageRequester.executeApiRequest(MessageDetailApiRequestGet(messageId))
                .map(DatabaseResultMapper.INSTANCE)
                .map(MessageDetailMapper(interactor, 0))
        } else if (type == StreamItem.Type.SOCIAL_UPDATE) {
            val socialUpdateRequester = interactor.socialUpdateRequester
            retrieveStreamItem = socialUpdateRequester.executeApiRequest(SocialUpdateApiRequestGet(itemId))
                .map(ParseApiResponseToJsonModels(socialUpdateRequester.detailApiResponseParser))
                .map(MapJsonModelsToEntities(socialUpdateRequester.socialUpdateMapper))
                .map(GetOne())
        }

        val merged = retrieveStreamItem.flatMap(interactor.UpdateSocialUpdateLocally())
        // A stream item already held that is not backed by a message is reused as is, so no item
        // request is sent for it; the merged request only runs for messages, message-backed
        // updates, or when no item is held.
        val updateSocialUpdate = if (interactor.streamItem != null && !interactor.hasMessageDetail()) {
            Single.just(interactor.streamItem!!.socialUpdate)
        } else {
            merged
        }

        val retrieveComments = when (type) {
            StreamItem.Type.MESSAGE -> interactor.commentRequester.retrieveComments(MessageCommentsApiRequestGet(itemId))
            StreamItem.Type.SOCIAL_UPDATE -> interactor.commentRequester.retrieveComments(SocialUpdateCommentsApiRequestGet(itemId))
        }
        // A failed comment request resumes with an empty list, so the item can still load without
        // comments; only a failure on the item side reaches OnError.
        val retrieveCommentSafely = retrieveComments.onErrorResumeNext(Single.just(ArrayList()))

        // Zip waits for both the item and the comments and emits one Result; an error in the item
        // source ends the whole zip.
        val zipSingle = Single.zip(updateSocialUpdate, retrieveCommentSafely, interactor.MergeIntoResult())
        // The subscription is kept in the composite so it can be released together with the
        // presenter's other work.
        val subscription = RxJavaExtensionsUtils.applySchedulers(zipSingle).subscribe(OnResultLoaded(), OnError())
        compositeSubscription.add(subscription)
    }

    /**
     * Logs the failure and hides loading, leaving whatever content was shown before.
     */
    inner class OnError : OnErrorLogException() {
        public override fun call(throwable: Throwable) {
            Logger.logException(throwable)
            view.hideLoading()
        }
    }

    inner class OnResultLoaded : Action1<Any> {
        override fun call(`object`: Any) {
            val result = `object` as StreamItemDetailRetrieveInteractor.Result

            items = result.items

            // The author check only runs when blocking is enabled; otherwise every result goes
            // through the normal display path.
            val shouldBlockUser = if (blockingEnabled) blockUserInteractor.isUserBlocked(result.socialUpdate.authorId) else false

            // For a blocked author only the first item is shown, and loading is not hidden on this
            // path.
            if (shouldBlockUser) {
                refreshFirstItem()
            } else {
                view.showItems(result.items)

                // Note the condition: blockable content whose author is not yet blocked leads to
                // the blocked-content view.
                if (result.socialUpdate.isBlockable && !retrieveInteractor.blockUserInteractor.isUserBlocked(result.socialUpdate.authorId)) {
                    view.showBlockedContent()
                } else {
                    view.showContent()
                }
                view.hideLoading()
            }
        }
    }

    inner class OnCommentSendSuccessful : Action1<Any> {
        override fun call(o: Any) {
            // The result is cast to ApiResponse; any other type throws ClassCastException.
            val response: HttpResponse = o as ApiResponse
            view.hideSendProgress()
            if (response.isSuccessful()) {
                // A successful send reloads the whole item so the new comment appears from the
                // server's list.
                loadItemDetails()
                view.hideKeyboard()
                view.clearCommentText()
                // The refresh indicator is hidden after 500 ms on the main looper; the handler
                // needs a looper on the calling thread.
                Handler().postDelayed({ view.hideRefreshIndicator() }, 500L)
            } else {
                view.showCommentSendError()
            }
        }
    }

    interface View {
        fun showItems(items: List<ListItem>)

        fun showItem(streamItem: StreamItem?)

        val streamItem: StreamItem?

        val streamItemType: StreamItem.Type

        val itemId: Int

        fun clearCommentText()

        fun hideSendProgress()

        fun hideKeyboard()

        val commentText: String

        fun showRetryOption()

        fun showCommentSendError()

        fun hideLoading()

        fun showEmptyState()

        fun hideRefreshIndicator()

        fun showBlockedContent()

        fun showContent()
    }
}
