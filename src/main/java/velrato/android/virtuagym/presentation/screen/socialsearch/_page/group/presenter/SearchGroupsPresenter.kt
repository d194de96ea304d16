/*
 * Loads groups page by page for the current search query and pushes them to its View. The fragment
 * attaches the view and asks for pages, and subscribeToQueryChanges feeds new queries from
 * SocialSearchBus into this presenter. Each page request is built from query, the page number and
 * the view's page size. One CompositeSubscription holds both the query subscription and every page
 * load, so unsubscribeAll stops both.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter

import groups.PresenterCallback
import groups.SearchGroupsResultAction
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.api.group.response.GroupApiResponseParser
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import javax.inject.Inject

/**
 * Pages through the groups matching the query typed in the social search screen; a new query
 * starts again from page 1.
 */
class SearchGroupsPresenter @Inject constructor() {

    interface View {
        fun allowPublicGroups(): Boolean
        fun showLoader()
        fun hideLoader()
        fun showNoContent()
        fun hideNoContent()
        fun setItems(items: List<SearchGroupsItem>)
        fun addItems(items: List<SearchGroupsItem>)
        fun clearItems()
        fun getPageSize(): Int
    }

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var groupMapper: GroupMapper
    @Inject lateinit var socialSearchBus: SocialSearchBus

    lateinit var view: View

    var query: String? = null

    val subscriptions = CompositeSubscription()

    fun subscribeToQueryChanges() {
        subscriptions.add(socialSearchBus.subscribe(SocialSearchBus.sOnQueryChangedObservable, PresenterCallback(this)::call))
    }

    fun unsubscribeAll() {
        // clear, unlike unsubscribe, leaves the composite usable, so subscribing again on the next
        // resume still works.
        subscriptions.clear()
    }

    /** Page 1 replaces the list; later pages are appended. */
    fun loadPage(page: Int) {
        // 1 marks the first page and 0 a later one, and both result actions receive this flag. The
        // last constructor argument picks the handler: 0 handles the result and 1 handles the
        // error.
        val searchAction = if (page == 1) 1 else 0
        if (page == 1) {
            view.showLoader()
        }
        subscriptions.add(
            searchGroups(page)
                .applySchedulers()
                .subscribe(SearchGroupsResultAction(this, searchAction, 0)) { SearchGroupsResultAction(this, searchAction, 1).call(it) }
        )
    }

    fun showNoContent() {
        view.hideLoader()
        view.clearItems()
        view.showNoContent()
    }

    private fun searchGroups(page: Int): Single<List<Group>> {
        val pageSize = view.getPageSize()
        // For example, with a page size of 30, page 3 asks for offset 60 and limit 30. Before any
        // query arrives, search is null.
        val request = PathApiRequestGet(
            GroupRequester.PATH,
            mapOf("search" to query, "offset" to (page - 1) * pageSize, "limit" to pageSize)
        )
        return apiClient.execute(request).map { GroupApiResponseParser().parse(it, groupMapper) }
    }
}
