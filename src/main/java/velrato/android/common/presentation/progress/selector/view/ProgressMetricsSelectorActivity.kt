/*
 * An activity screen where the user picks which body metrics to graph. It has a select list whose
 * items can be reordered by dragging, and a search-result list; toggling an item in either list is
 * forwarded to the injected presenter. onCreate wires both RecyclerViews, the drag helper, the
 * search bar and the FAB, then assigns presenter.view and calls loadList. From then on the
 * presenter drives the screen through the View methods. finish saves the keys of the selected
 * metrics to prefs, then the presenter closes the screen through close, which is the path that
 * really finishes the activity.
 */
package velrato.android.common.presentation.progress.selector.view

import android.os.Bundle
import android.view.View
import androidx.core.util.forEach
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.extensions.attachScrollElevation
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.common.presentation.progress.selector.presenter.ProgressMetricsSelectorPresenter
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_progress_metrics_selector.*

class ProgressMetricsSelectorActivity : BaseActivity(), ProgressMetricsSelectorPresenter.View {

    // Both injected fields are set in onCreate by the activity component; any listener or callback
    // reading them before that throws UninitializedPropertyAccessException.
    @Inject internal lateinit var presenter: ProgressMetricsSelectorPresenter
    @Inject internal lateinit var keyboardController: SoftKeyboardController
    // Backs the select list; insertItem and removeItem change its items list directly and then
    // send the matching fine-grained notifications.
    lateinit var adapter: BodyMetricsAdapter
    lateinit var searchAdapter: BodyMetricsAdapter

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_metrics_selector)

        // Injection runs before any listener or the FAB lambda can reach presenter or
        // keyboardController.
        CommonInjector.getActivityComponent(this).injectProgressMetricsSelectorActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(R.string.add_graphs)
        toolbar.applyStatusBarPadding()
        select_list.attachScrollElevation(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // Search
        search_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        search_list.addItemDecoration(VerticalSpaceItemDecoration(2))
        search_list.addOnScrollListener(SearchListScrollListener(this))
        searchAdapter = BodyMetricsAdapter(SearchListListener(this))
        search_list.adapter = searchAdapter
        search_list.applyHorizontalInsets()

        // Select
        select_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        select_list.addItemDecoration(VerticalSpaceItemDecoration(2))
        // The custom animator is set only on the select list, where item-level insert and remove
        // notifications happen.
        select_list.itemAnimator = BodyMetricsItemAnimator()
        select_list.addOnScrollListener(SelectListScrollListener(this))
        adapter = BodyMetricsAdapter(SelectingListListener(this))
        select_list.adapter = adapter

        // Drag
        val callback = BodyMetricsDragHelper(adapter)
        val touchHelper = ItemTouchHelper(callback)
        // Dragging is attached only to the select list; the search list cannot be reordered.
        touchHelper.attachToRecyclerView(select_list)

        // Assign touchHelper to the item delegate adapters
        adapter.delegateAdapters.forEach { key, value ->
            if (key == 1) {
                // The cast assumes the delegate under key 1 is a BodyMetricsItemDelegateAdapter;
                // any other type there throws ClassCastException.
                val adapter = value as BodyMetricsItemDelegateAdapter
                adapter.touchHelper = touchHelper
            }
        }
        select_list.applyHorizontalInsets()

        // Search bar
        search_bar.setOnQueryTextChangedListener(QueryTextListener(this))
        search_bar.setSearchBarClosedListener(BarClosedListener(this))

        fab_search.setOnClickListener {
            // The searching flag is set on the presenter before the bar opens, so queries arriving
            // right away already see search mode.
            presenter.isSearching = true
            showSearchBar()
        }
        fab_search.applyTopInsets()

        // The view must be assigned before loadList, because the loaded items come back through
        // presenter.view.
        presenter.view = this

        presenter.loadList()
    }

    class SearchListScrollListener(private val activity: ProgressMetricsSelectorActivity) :
        RecyclerView.OnScrollListener() {

        /**
         * Any scroll state change, including settling to idle, hides the soft keyboard.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            activity.hideKeyboard()
        }
    }

    class SelectListScrollListener(private val activity: ProgressMetricsSelectorActivity) :
        RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            activity.hideKeyboard()
        }
    }

    class QueryTextListener(private val activity: ProgressMetricsSelectorActivity) :
        SearchBar.OnQueryTextChangedListener {

        override fun onQueryTextChanged(query: String?) {
            // The query is passed on as is, null included.
            activity.presenter.onSearchQueryChanged(query)
        }
    }

    class BarClosedListener(private val activity: ProgressMetricsSelectorActivity) :
        SearchBar.SearchBarClosedListener {

        override fun onSearchBarClosed() {
            // Closing the bar clears search mode and swaps the lists back through presenter.view,
            // which is this activity.
            activity.presenter.isSearching = false
            activity.presenter.view.hideSearchList()
            activity.presenter.view.showSelectList()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.PROGRESS_SELECTOR)
    }

    override fun onPause() {
        super.onPause()
        // Pending presenter subscriptions are dropped each time the screen pauses; onResume only
        // tracks the screen view.
        presenter.subscriptionHandler.unsubscribe()
    }

    class SelectingListListener(private val activity: ProgressMetricsSelectorActivity) :
        BodyMetricsAdapter.Listener {

        /**
         * Both list listeners forward to the same presenter.toggle, so a toggle from search and
         * one from the select list are handled alike.
         */
        override fun onItemToggled(item: BodyMetricsListItem, selected: Boolean) {
            activity.presenter.toggle(item, selected)
        }
    }

    class SearchListListener(private val activity: ProgressMetricsSelectorActivity) :
        BodyMetricsAdapter.Listener {

        override fun onItemToggled(item: BodyMetricsListItem, selected: Boolean) {
            activity.presenter.toggle(item, selected)
        }
    }

    override fun getSelectItems(): List<ListItem> = adapter.items

    override fun setSelectItems(items: List<ListItem>) = adapter.setItems(items)

    override fun insertItem(item: ListItem, adapterPosition: Int) {
        // adapterPosition must be within 0..size; with 3 items, position 3 appends and 4 throws
        // IndexOutOfBoundsException.
        adapter.items.add(adapterPosition, item)
        adapter.notifyItemInserted(adapterPosition)
    }

    override fun removeItem(item: ListItem) {
        // The item must be present: indexOf returns -1 otherwise and removeAt(-1) throws.
        val index = adapter.items.indexOf(item)
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
    }

    override fun showSelectList() = select_list.setVisible()

    override fun hideSelectList() = select_list.setGone()

    override fun setSearchItems(items: List<ListItem>) = searchAdapter.setItems(items)

    override fun showSearchList() = search_list.setVisible()

    override fun hideSearchList() = search_list.setGone()

    override fun showSearchBar() = search_bar.setSearchActive(true)

    override fun hideSearchBar() = search_bar.setSearchActive(false)

    override fun showNoContent() {
        no_content.setContent(R.drawable.ic_no_search_results, R.string.no_metrics_for_display)
        no_content.showContent()
        // Visibility is set explicitly after showContent, because hideNoContent hides the view
        // with setGone.
        no_content.visibility = View.VISIBLE
    }

    override fun hideNoContent() = no_content.setGone()

    override fun finish() {
        // prepare runs before the select items are read.
        presenter.prepare()

        // Store the keys of the selected metrics
        val items = presenter.view.getSelectItems()
        val selectedBodyMetricIds = mutableSetOf<String>()
        items.forEach {
            // Only view type 1 rows are metrics. For rows [type 1 selected "a", type 1 unselected
            // "b", another type] the saved set is {"a"}; being a set, a repeated key is stored
            // once.
            if (it.viewType == 1) {
                val item = it as BodyMetricsListItem
                if (item.isSelected) {
                    selectedBodyMetricIds.add(item.bodyMetric.key)
                }
            }
        }
        VelratoAppBase.prefs.saveSelectedMetrics(selectedBodyMetricIds)
        // close calls super.finish, so closing does not re-enter this override and save again.
        presenter.view.close()
    }

    // The search bar's window token is used whichever list triggered the hide.
    fun hideKeyboard() = keyboardController.hideSoftKeyboard(search_bar.windowToken)

    override fun close() {
        super.finish()
        // The custom exit transition is applied right after super.finish.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
