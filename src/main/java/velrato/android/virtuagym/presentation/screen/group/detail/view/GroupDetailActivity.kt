/*
 * Hosts a group's page and implements GroupDetailPresenter.View. It asks the presenter to load the
 * group on creation and on pull-to-refresh, and renders the items in a StreamAdapter that also
 * knows the group header type. Scrolling near the end makes RecyclerViewPaginationHandler request
 * the next page from the presenter. The group id comes from the launching intent's extra.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.os.Bundle
import android.util.SparseArray
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailHeaderItem
import velrato.android.virtuagym.presentation.screen.group.detail.presenter.GroupDetailPresenter
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A group's page: its header and its posts; the button writes a post to the group. */
class GroupDetailActivity : FitnessBaseActivity(), GroupDetailPresenter.View {

    @Inject lateinit var presenter: GroupDetailPresenter
    @Inject lateinit var imageLoader: ImageLoader

    private lateinit var adapter: StreamAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_detail)
        // Injection must come before any use of the presenter. presenter.view is set before any
        // load so that callbacks have a target.
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        adapter = object : StreamAdapter() {
            // Keeps all stream delegates and adds the header delegate under
            // GroupDetailHeaderItem.VIEW_TYPE, so the presenter's header item can be drawn.
            override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = super.createDelegateAdapters().apply {
                put(GroupDetailHeaderItem.VIEW_TYPE, GroupDetailHeaderItemDelegateAdapter(presenter, imageLoader))
            }
        }
        val list = findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Uses the presenter's PAGE_SIZE, the same limit that the post requests send.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, GroupDetailPresenter.PAGE_SIZE)
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(page: Int) {
                presenter.loadNextPage(page)
            }
        }
        paginationHandler.handlePagination()

        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            // Resetting the handler first lets paging start over with the freshly loaded first
            // page.
            paginationHandler.reset()
            presenter.loadGroup()
        }
        // The floating button's clicks go through a DispatchingClickListener built on this
        // activity.
        findViewById<android.view.View>(R.id.fab_button).setOnClickListener(DispatchingClickListener(this))
        presenter.loadGroup()
    }

    /**
     * Without the extra, the id is 0.
     */
    override fun getGroupId(): Int = intent.getIntExtra(EXTRA_GROUP_ID, 0)

    override fun showItems(items: List<ListItem>) {
        // The title follows the group name whenever items are shown.
        presenter.group?.let { supportActionBar?.title = it.name }
        adapter.setItems(items)
    }

    override fun showLoader() {
        // The loader is the swipe-refresh spinner, not a separate view.
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
    }

    override fun hideLoader() {
        findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
    }

    override fun showError() {
        Toast.makeText(this, R.string.error_loading_content, Toast.LENGTH_SHORT).show()
    }

    override fun showLoginRequired() {
        Toast.makeText(this, R.string.login_required_message, Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val EXTRA_GROUP_ID = "extra_group_id"
    }
}
