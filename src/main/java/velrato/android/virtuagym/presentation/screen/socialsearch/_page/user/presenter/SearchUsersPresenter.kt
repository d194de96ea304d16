/*
 * Loads pages of users for the social search list and turns them into list items. When the view
 * asks for followings only, it loads the active user's followings; otherwise it loads users
 * matching the typed query. Query text arrives through SocialSearchBus, and each change stores the
 * query and then reloads the first page, so loadPage always reads the newest query. Every method
 * reads view, so it must be set before any call. Subscriptions are made in subscribeToQueryChanges
 * and dropped in unsubscribeAll, which the fragment calls on resume and on pause.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter

import androidx.annotation.StringRes
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.userfollowings.request.UserFollowingsApiRequestGet
import velrato.android.common.domain.api.userfollowings.requester.UserFollowingsRequester
import velrato.android.common.domain.api.usersearch.request.UserSearchApiRequestGet
import velrato.android.common.domain.api.usersearch.requester.UserSearchRequester
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class SearchUsersPresenter @Inject constructor() : UserListPresenter<SearchUsersPresenter.View>() {

    interface View : UserListPresenter.View {
        fun showNoContentMessage(@StringRes message: Int)
        fun isSearchingFollowingOnly(): Boolean
        fun isInFragmentWrapper(): Boolean
    }

    override lateinit var view: View

    @Inject
    lateinit var userSearchRequester: UserSearchRequester
    @Inject
    lateinit var userFollowingsRequester: UserFollowingsRequester
    @Inject
    lateinit var userListItemMapper: UserListItemMapper
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var socialSearchBus: SocialSearchBus

    /**
     * Holds the query-bus subscription; clear() in unsubscribeAll drops it but leaves the
     * container usable for the next subscribeToQueryChanges.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Starts empty and is replaced on each bus event, and whether it is empty picks the empty-list
     * message; the followings branch never reads it.
     */
    var query = ""

    override fun unsubscribeAll() {
        listSubscriptions.clear()
        subscriptions.clear()
    }

    override fun loadPage(offset: Int, limit: Int): Single<List<UserListItem>> {
        // Both branches run the same chain: request, parse the response into JsonModels, map those
        // to UserCompact, then turn them into UserListItems; only the request and the requester's
        // parser and mapper differ.
        return (if (view.isSearchingFollowingOnly()) {
            // The followings branch ignores query and pages through the active user's followings
            // with the same offset and limit.
            val activeUserId = userFollowingsRequester.userDetails.activeUserId
            userFollowingsRequester.request(UserFollowingsApiRequestGet(activeUserId, offset, limit))
                    .map(ParseApiResponseToJsonModels(userFollowingsRequester.apiResponseParser))
                    .map(MapJsonModelsToEntities<JsonModel, UserCompact>(userFollowingsRequester.userMapper))
        } else {
            userSearchRequester.request(UserSearchApiRequestGet(query, offset, limit))
                    .map(ParseApiResponseToJsonModels(userSearchRequester.apiResponseParser))
                    .map(MapJsonModelsToEntities<JsonModel, UserCompact>(userSearchRequester.userMapper))
        }).map { users -> userListItemMapper.fromUsers(users as List<UserCompact>) }
    }

    override fun subscribeToQueryChanges() {
        // Order matters: query is written before loadFirstPage so the reload requests the new
        // text.
        subscriptions.add(socialSearchBus.subscribe(SocialSearchBus.sOnQueryChangedObservable) {
            query = it
            loadFirstPage()
        })

        trackScreen()
    }

    override fun trackScreen() {
        // Screen views are tracked only when the fragment sits in the wrapper activity, which
        // creates it with true.
        if (view.isInFragmentWrapper()) {
            analyticsInteractor.trackScreenView(AnalyticsScreen.SEARCH_USERS)
        }
    }

    override fun showEmptyMessage() {
        super.showEmptyMessage()

        // An empty query shows the general no-members text, and any other query shows the
        // no-search-results text.
        if (query.isEmpty()) {
            view.showNoContentMessage(R.string.members_no_content)
        } else {
            view.showNoContentMessage(R.string.social_search_members_no_content)
        }
    }
}
