/*
 * Supplies paged lists of the users who liked a stream item, either a message or a social update,
 * to the shared user-list presenter logic. Each loadPage call asks the view which kind of item is
 * shown and its id, sends the matching requester call with the given offset and limit, and maps
 * the result through a ModelMapper built on this presenter. The view must be assigned before any
 * page loads, because both view fields are read on every call.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import mapper.ModelMapper
import rx.Single
import javax.inject.Inject

class StreamItemLikersPresenter @Inject constructor(
) : UserListPresenter<StreamItemLikersPresenter.View>() {

    /**
     * The two answers let the presenter pick a requester and address the item; the activity reads
     * both from its intent.
     */
    interface View : UserListPresenter.View {
        fun getEntityType(): StreamItemLikersActivity.Type
        fun getEntityId(): Int
    }

    override lateinit var view: View

    @Inject
    lateinit var socialUpdateRequester: SocialUpdateRequester

    @Inject
    lateinit var messageRequester: MessageRequester

    @Inject
    lateinit var userListItemMapper: UserListItemMapper

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * The when covers both enum values with no else branch, so adding a Type breaks compilation
     * here until a branch is added.
     */
    override fun loadPage(offset: Int, limit: Int): Single<List<UserListItem>> {
        val single = when (view.getEntityType()) {
            StreamItemLikersActivity.Type.MESSAGE -> messageRequester.getMessageLikers(view.getEntityId(), offset, limit)
            StreamItemLikersActivity.Type.SOCIAL_UPDATE -> socialUpdateRequester.getSocialUpdateLikers(view.getEntityId(), offset, limit)
        }
        // The mapping runs only when the returned Single is subscribed, not when loadPage returns.
        return single.map(ModelMapper(this))
    }

    /**
     * Records the stream-likers screen under its own analytics screen constant, separate from the
     * user-likers screen.
     */
    override fun trackScreen() {
        analyticsInteractor.logScreen(AnalyticsScreen.STREAM_ITEM_LIKERS)
    }
}
