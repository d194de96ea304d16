/*
 * Supplies one page of a group's members to the shared user-list screen. loadPage builds a members
 * request from the view's group, the requester's user id and the paging window. It then runs the
 * response through parsing, entity mapping and list-item mapping, and drops the signed-in user
 * from the result. The view must be assigned before loadPage runs, because it reads view.group on
 * every call.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch.presenter

import app.dorrinor.RxContinuation
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.groupmember.request.GroupMembersApiRequestGet
import velrato.android.common.domain.api.groupmember.requester.GroupMembersRequester
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import rx.Single
import javax.inject.Inject

class GroupMembersPresenter @Inject constructor() : UserListPresenter<GroupMembersPresenter.View>() {

    @Inject lateinit var groupMembersRequester: GroupMembersRequester
    @Inject lateinit var userListItemMapper: UserListItemMapper
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails

    // This will be set in onCreate of the activity
    override lateinit var view: View

    /**
     * The offset and limit window is sent unchanged, and the signed-in user is filtered out only
     * after the fetch. A page can therefore hold one item fewer than limit: with limit 20, a page
     * that contains the viewer yields 19 items.
     */
    override fun loadPage(offset: Int, limit: Int): Single<List<UserListItem>> {
        val group = view.group
        val requester = groupMembersRequester
        // The user id in the request comes from the requester's own userDetails, while the filter
        // at the end uses the injected userDetails field.
        val request = GroupMembersApiRequestGet(group.id, requester.userDetails.userId, offset, limit)
        return requester.executeApiRequest(request)
                .map(ParseApiResponseToJsonModels(requester.apiResponseParser))
                .map(MapJsonModelsToEntities<JsonModel, UserCompact>(requester.userMapper))
                .map(RxContinuation(this, group))
                .map { users -> userListItemMapper.fromUsers(users as List<UserCompact>, group) }
                .map { items -> items.filter { item -> item.userId != userDetails.userId } }
    }

    override fun trackScreen() {
        analyticsInteractor.logScreen(AnalyticsScreen.GROUP_MEMBERS)
    }

    /**
     * Adds the group whose members are listed; loadPage reads it afresh for each page.
     */
    interface View : UserListPresenter.View {

        val group: Group
    }
}
