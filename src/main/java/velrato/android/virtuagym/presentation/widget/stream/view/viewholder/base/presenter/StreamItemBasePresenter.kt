/*
 * Holds what one stream card needs behind its View: the bound item and a flag that lets only one
 * like request run at a time. Clicks go to the Navigator: card and comment both open the detail
 * screen, picture and name both open the author's profile, and the likers count starts the likers
 * activity. A like tap flips the liked state and count on a copy of the post at once, tells the
 * View, then sends PUT or DELETE; a failed or unsuccessful request puts the earlier post back.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter

import android.content.Intent
import org.json.JSONObject
import rx.Single
import stream.callbacks.StreamItemErrorAction
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestDelete
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Drives one stream card: opening the post, its author and its likers, and liking or unliking it.
 * A like is shown at once and undone when the request fails; one like request runs at a time.
 */
class StreamItemBasePresenter @Inject constructor() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Both must be assigned before onItemBound or any click handler runs; reading an unset
     * lateinit throws.
     */
    lateinit var view: View
    lateinit var streamItem: StreamItem

    /**
     * Set by onLikeClicked and cleared only by onRequestFinished, which the success branch calls.
     */
    var isRequestRunning = false

    fun onItemBound() {
        val likeCount = streamItem.post.likeCount
        // A count of 1 or 12 fills the likers row with plural text and shows it; 0 hides the row.
        if (likeCount > 0) {
            view.setLikersText(resourceRetriever.getPluralString(R.plurals.stream_likers_count, likeCount))
            view.showLikers()
        } else {
            view.hideLikers()
        }
    }

    fun onCardClicked() {
        navigator.openStreamItemDetail(streamItem)
    }

    fun onCommentClicked() {
        navigator.openStreamItemDetail(streamItem)
    }

    fun onProfilePictureClicked() {
        navigator.openUserProfile(streamItem.post.authorId)
    }

    fun onUserNameClicked() {
        navigator.openUserProfile(streamItem.post.authorId)
    }

    fun onLikersClicked() {
        // Messages and social updates keep separate likers lists; the id sent is the same one the
        // like request uses.
        val type = if (streamItem.socialUpdate.isMessage) StreamItemLikersActivity.Type.MESSAGE else StreamItemLikersActivity.Type.SOCIAL_UPDATE
        val intent = Intent(navigator.activity, StreamItemLikersActivity::class.java)
        intent.putExtra("extra_entity_type", type)
        intent.putExtra("extra_entity_id", entityId().toInt())
        navigator.activity.startActivity(intent)
    }

    fun onLikeClicked() {
        if (isRequestRunning) return
        isRequestRunning = true
        // Kept in a local so the rollback reverts the item that was tapped, even if this presenter
        // gets another item before the response arrives.
        val item = streamItem
        val before = item.post
        val like = !before.isLiked
        // Liking 3 gives 4; unliking never drops below zero, so 0 stays 0.
        item.post = before.copy(
            isLiked = like,
            likeCount = if (like) before.likeCount + 1 else maxOf(0, before.likeCount - 1)
        )
        if (like) view.onLikeSucceeded(item) else view.onUnlikeSucceeded(item)

        // doOnError restores the old post before the error subscriber runs, and a response that
        // arrives but is not successful is restored in the success branch; both paths give this
        // presenter and a like or unlike flag to StreamItemErrorAction.
        sendLike(like)
            .doOnError { item.post = before }
            .applySchedulers()
            .subscribe({ response ->
                if (response.isSuccessful()) {
                    onRequestFinished()
                } else {
                    item.post = before
                    StreamItemErrorAction(this, if (like) 0 else 2).call(response)
                }
            }, StreamItemErrorAction(this, if (like) 0 else 2)::call)
    }

    fun onRequestFinished() {
        isRequestRunning = false
    }

    /**
     * A message is addressed by its messageId when present, otherwise by the update's own id.
     */
    private fun entityId(): Long = streamItem.socialUpdate.messageId ?: streamItem.socialUpdate.id

    private fun sendLike(like: Boolean): Single<ApiResponse> {
        // A message with messageId 42 gives message/42/like; PUT with an empty JSON body likes,
        // DELETE unlikes.
        val path = if (streamItem.socialUpdate.isMessage) "message/${entityId()}/like" else "social_update/${entityId()}/like"
        return apiClient.execute(if (like) PathApiRequestPut(path, JSONObject()) else PathApiRequestDelete(path))
    }

    interface View {
        fun onLikeSynced(streamItem: StreamItem)
        fun onLikeSucceeded(streamItem: StreamItem)
        fun showLikeError()
        fun onUnlikeSynced(streamItem: StreamItem)
        fun onUnlikeSucceeded(streamItem: StreamItem)
        fun showUnlikeError()
        fun hideLikers()
        fun showLikers()
        fun setLikersText(likersText: String)
        fun setPostedTime(postedTimeText: String)
    }
}
