/*
 * Shows the groups screen and implements GroupOverviewPresenter.GroupOverviewView. On creation it
 * asks the presenter to refresh the joined groups from remote and to reload the other groups, and
 * the pagination handler asks for more of the other groups as the user scrolls. The presenter
 * pushes sections as a map of keys to item lists, which the activity flattens into GroupsAdapter.
 * Group taps arrive through GroupOverviewBus, which is subscribed on every resume, and the
 * navigator opens them.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.refresh.CallbackDispatcher
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.adapter.subheader.SubHeaderItem
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import android.widget.TextView
import javax.inject.Inject

/**
 * The groups: the joined ones, then the others page by page. Pull to refresh syncs the joined
 * groups; a tap opens the group.
 */
class GroupOverviewActivity : FitnessBaseActivity(), GroupOverviewPresenter.GroupOverviewView {

    @Inject lateinit var presenter: GroupOverviewPresenter

    private val adapter = GroupsAdapter()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    /**
     * Looked up on each access, so these getters only work after setContentView.
     */
    private val list: RecyclerView get() = findViewById(R.id.list)
    private val swipeRefresh: BrandAwareSwipeRefreshLayout get() = findViewById(R.id.swipe_refresh)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_overview)
        Injector.getActivityComponent(this).inject(this)
        // presenter.view is set before the first load calls below so that results have a target.
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.groups)
        displayBackArrow(toolbar)

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // getPageSize returns the same PAGE_SIZE, so the handler and the presenter agree on page
        // length.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, PAGE_SIZE)
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(page: Int) {
                presenter.loadOtherGroups(page)
            }
        }
        paginationHandler.handlePagination()
        // Pull-to-refresh goes through a CallbackDispatcher built on this activity.
        swipeRefresh.setOnRefreshListener(CallbackDispatcher(this))

        presenter.refreshJoinedGroupsFromRemote()
        presenter.reloadOtherGroups()
    }

    override fun onResume() {
        super.onResume()
        // The subscription is added to subscriptions on each resume; each tap opens the detail
        // page for the item's group id.
        subscriptions.add(presenter.groupOverviewBus.subscribeToGroupClicked { presenter.navigator.openGroupDetail(it.id) })
    }

    override fun onDestroy() {
        // The presenter is torn down before the activity's own destruction.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showList() {
        list.setVisible()
    }

    override fun showItems(groupsByKey: Map<GroupOverviewPresenter.MapKey, List<ListItem>>) {
        // Sections are joined in the map's iteration order, so the presenter's map decides which
        // section comes first.
        adapter.setItems(groupsByKey.values.flatten())
    }

    override fun clearList() {
        adapter.setItems(emptyList())
        // Also resets paging so the next scroll loads from the start again.
        paginationHandler.reset()
    }

    override fun showEmptyState(iconResId: Int, messageResId: Int) {
        findViewById<NoContentView>(R.id.no_content).apply {
            setContent(iconResId, messageResId)
            setVisible()
        }
    }

    override fun hideEmptyState() {
        findViewById<View>(R.id.no_content).setGone()
    }

    override fun showContent() {
        swipeRefresh.setVisible()
    }

    override fun hideRefresh() {
        // Stops only the pull-to-refresh spinner; the loader view has its own show and hide.
        swipeRefresh.isRefreshing = false
    }

    override fun hideLoader() {
        findViewById<View>(R.id.loader).setGone()
    }

    override fun showLoader() {
        findViewById<View>(R.id.loader).setVisible()
    }

    /**
     * Lets the presenter request pages of the same length that the handler expects.
     */
    override fun getPageSize(): Int = PAGE_SIZE

    private class GroupsAdapter : MultiViewTypeAdapter() {
        /**
         * Two row kinds: sub headers under SubHeaderItem.VIEW_TYPE and group rows under type 2,
         * which GroupOverviewItemViewHolder binds.
         */
        override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
            put(SubHeaderItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
                override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_sub_header, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                    // The header text comes from the item's string resource id.
                    holder.itemView.findViewById<TextView>(R.id.header_title).setText((item as SubHeaderItem).titleResId)
                }
            })
            put(2, object : ViewTypeDelegateAdapter {
                override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                    GroupOverviewItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_search_group, parent, false))

                // The cast requires every type-2 item to be a GroupOverviewItem.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                    (holder as GroupOverviewItemViewHolder).bind(item as GroupOverviewItem)
                }
            })
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
