/*
 * Supplies paged lists of users who liked a profile to the shared user-list presenter logic. The
 * profile is identified by a remote group id taken from the view. Each page is fetched through
 * UserProfileRequester with a request object holding that id, the offset and the limit, and the
 * response is mapped through a ModelMapper built on this presenter.
 */
package velrato.android.virtuagym.presentation.screen.likers.user.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.userprofile.request.UserProfileLikersApiRequestGet
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import mapper.ModelMapper
import rx.Single
import javax.inject.Inject

class UserLikersPresenter @Inject constructor(
) : UserListPresenter<UserLikersPresenter.View>() {

    /**
     * The activity answers this from its intent, defaulting to 0.
     */
    interface View : UserListPresenter.View {
        fun getRemoteGroupId(): Int
    }

    override lateinit var view: View

    @Inject
    lateinit var userProfileRequester: UserProfileRequester

    @Inject
    lateinit var userListItemMapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    override fun loadPage(offset: Int, limit: Int): Single<List<UserListItem>> {
        // A fresh request object is built per page, so a changed id or paging value takes effect
        // on the next call.
        val request = UserProfileLikersApiRequestGet(view.getRemoteGroupId(), offset, limit)
        return userProfileRequester.getUserLikers(request).map(ModelMapper(this))
    }

    /**
     * Uses the user-likers analytics screen, separate from the stream-likers one.
     */
    override fun trackScreen() {
        analyticsInteractor.logScreen(AnalyticsScreen.USER_LIKERS)
    }
}
