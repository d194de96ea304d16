/*
 * Keeps the header row's view and item, draws the item through View.showHeader, and sends the
 * follow or unfollow request for the shown user. bind must run before any other method, since view
 * and item are lateinit; updateView swaps the item and redraws. Request results go to
 * UserProfileHeaderAction callbacks, failures can end in handleError, and every subscription is
 * kept in subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.header.presenter

import android.graphics.Bitmap
import org.json.JSONObject
import profile.header.rx.UserProfileHeaderAction
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestDelete
import velrato.android.common.data.api.request.PathApiRequestPut
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import javax.inject.Inject

/**
 * The profile header: follows or unfollows the shown user. The follow state on screen changes
 * once the API agreed.
 */
class UserProfileHeaderItemPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var apiClient: ApiClient

    lateinit var view: View

    lateinit var item: UserProfileHeaderItem

    /**
     * Also holds the image-change subscription that HeaderViewHolder adds, so one clear
     * unsubscribes both.
     */
    val subscriptions = CompositeSubscription()

    fun bind(view: View, item: UserProfileHeaderItem) {
        this.view = view
        this.item = item
        updateView(item)
    }

    fun updateView(item: UserProfileHeaderItem) {
        this.item = item
        view.showHeader(item)
    }

    /** Redraws the header from the item the presenter holds. */
    fun refresh() {
        view.showHeader(item)
    }

    fun onFollowClicked() {
        val userId = item.userProfile.userId
        // The request follows the stored item's state: a DELETE on user/following/id while
        // following, otherwise a PUT whose body carries user_id.
        if (item.userProfile.isFollowingUser) {
            subscriptions.add(
                apiClient.execute(PathApiRequestDelete("user/following/$userId"))
                    .applyDefaultSchedulers()
                    .subscribe(UserProfileHeaderAction(this, 3)) { UserProfileHeaderAction(this, 4).call(it) }
            )
        } else {
            subscriptions.add(
                apiClient.execute(PathApiRequestPut("user/following/$userId", JSONObject().put("user_id", userId)))
                    .applyDefaultSchedulers()
                    .subscribe(UserProfileHeaderAction(this, 1)) { UserProfileHeaderAction(this, 2).call(it) }
            )
        }
    }

    /**
     * Logs the failure, then tells the view to show its follow error.
     */
    fun handleError(error: Throwable) {
        Logger.logException(error)
        view.showFollowError()
    }

    interface View {
        fun showHeader(item: UserProfileHeaderItem)
        fun setImage(bitmap: Bitmap)
        fun showFollowError()
    }
}
