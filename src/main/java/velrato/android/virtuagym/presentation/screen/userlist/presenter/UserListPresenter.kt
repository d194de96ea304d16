package velrato.android.virtuagym.presentation.screen.userlist.presenter

import groups.PresenterCallback
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import javax.inject.Inject

/**
 * A paged list of users: subclasses say how one page is loaded, this class pages through it, fills
 * the view and opens a user's profile when a row is clicked.
 */
abstract class UserListPresenter<V : UserListPresenter.View> : Presenter() {

    interface View {
        fun showItems(items: List<UserListItem>)
        fun appendItems(items: List<UserListItem>)
        fun showLoader()
        fun hideLoader()
        fun showList()
        fun hideList()
        fun showNoContent()
        fun hideNoContent()
        fun showNoNetworkError()
        fun resetPagination()
        fun getPageSize(): Int
    }

    open lateinit var view: V

    @Inject
    lateinit var navigator: Navigator

    val listSubscriptions = CompositeSubscription()

    /** Number of items loaded so far, which is the offset of the next page. */
    private var loadedCount = 0

    /** False once a page came back shorter than the page size. */
    private var hasMorePages = true

    private var isLoading = false

    abstract fun loadPage(offset: Int, limit: Int): Single<List<UserListItem>>

    abstract fun trackScreen()

    /** Keeps the view, loads the first page and opens the profile of each clicked user. */
    fun attach(view: V) {
        this.view = view
        listSubscriptions.add(UserListBus.itemClicks.subject.subscribe(PresenterCallback(this)))
        loadFirstPage()
    }

    /** Called on every resume; lists that follow a search query subscribe to it here. */
    open fun subscribeToQueryChanges() {
        trackScreen()
    }

    open fun unsubscribeAll() {
        listSubscriptions.clear()
    }

    fun loadFirstPage() {
        loadedCount = 0
        hasMorePages = true
        view.resetPagination()
        view.hideNoContent()
        view.hideList()
        load(0, replace = true)
    }

    /** Ignored while a page is loading or when the last page was shorter than a full page. */
    fun loadNextPage() {
        if (!isLoading && hasMorePages) {
            load(loadedCount, replace = false)
        }
    }

    open fun showEmptyMessage() {
        view.hideList()
        view.showNoContent()
    }

    private fun load(offset: Int, replace: Boolean) {
        val limit = view.getPageSize()
        isLoading = true
        view.showLoader()
        listSubscriptions.add(loadPage(offset, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                isLoading = false
                view.hideLoader()
                hasMorePages = items.size >= limit
                loadedCount = offset + items.size
                if (replace) {
                    if (items.isEmpty()) {
                        showEmptyMessage()
                    } else {
                        view.showItems(items)
                        view.showList()
                    }
                } else {
                    view.appendItems(items)
                }
            }, {
                isLoading = false
                view.hideLoader()
                if (replace) {
                    view.hideList()
                    view.showNoNetworkError()
                }
            }))
    }
}
