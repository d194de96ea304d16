/*
 * Acts as the presenter's view: on view creation it builds the adapter and the pagination handler,
 * then asks the presenter to get ready and reload. The presenter sends rows back through showItems
 * and drives the refresh spinner through showProgress and hideProgress. showContent resets the
 * pagination. Bottom navigation callbacks record whether the tab is shown, and isViewVisible
 * combines that with the resumed state.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import app.home.refresh.CallbackDispatcher
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The community tab of the home screen: joined groups, the compose row and the paged stream.
 * Pull to refresh syncs the joined groups and reloads the stream.
 */
class HomeCommunityFragment : Fragment(), HomeCommunityPresenter.HomeCommunityView,
    BottomNavigationItem.BottomNavItemView {

    /**
     * Injected in onCreate. onBottomNavItemSelected checks isInitialized because a tab selection
     * can arrive before injection.
     */
    @Inject
    lateinit var presenter: HomeCommunityPresenter

    lateinit var adapter: HomeCommunityAdapter

    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    private var visibleInNavigation = false

    /**
     * True only while the tab is selected and the fragment is resumed. A tab selected while paused
     * reads false until onResume.
     */
    override val isViewVisible: Boolean
        get() = visibleInNavigation && isResumed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so presenter is set by the time onViewCreated uses it.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_community, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before onViewReady and reload run, so the presenter has a view to report to during
        // those calls.
        presenter.view = this
        adapter = HomeCommunityAdapter(presenter)
        val list = view.findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Uses the same layout manager as the list, with PAGE_THRESHOLD 10. Each page the handler
        // asks for goes to the presenter with its page number.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, PAGE_THRESHOLD)
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(page: Int) {
                presenter.onLoadNextPage(page)
            }
        }
        paginationHandler.handlePagination()
        view.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(CallbackDispatcher(this))
        view.findViewById<View>(R.id.community_fab).setOnClickListener(DispatchingClickListener(this))
        // onViewReady comes before reload. Because this runs in onViewCreated, a recreated view
        // triggers another reload.
        presenter.onViewReady()
        presenter.reload()
    }

    override fun onDestroyView() {
        // Drops the presenter's subscriptions together with the view. presenter.view still refers
        // to this fragment until onViewCreated sets it again.
        presenter.subscriptions.clear()
        super.onDestroyView()
    }

    override fun showError() {
        Toast.makeText(requireContext(), R.string.error_loading_content, Toast.LENGTH_SHORT).show()
    }

    /**
     * Makes the same presenter call as the pagination listener.
     */
    override fun showNextPage(page: Int) {
        presenter.onLoadNextPage(page)
    }

    override fun showItems(items: List<ListItem>) {
        adapter.setItems(items)
    }

    override fun showProgress() {
        // Goes through the nullable view, so a call after onDestroyView does nothing.
        view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = true
    }

    override fun hideProgress() {
        view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun showContent() {
        view?.findViewById<View>(R.id.list)?.setVisible()
        // Resets the pagination handler each time content is shown, for instance after a reload.
        paginationHandler.reset()
    }

    override fun onBottomNavItemSelected() {
        visibleInNavigation = true
        // A selection can come before injection or before the view exists. Then only the flag is
        // set, and tracking and the group reload are skipped for that selection.
        if (this::presenter.isInitialized && view != null) {
            presenter.trackScreenView()
            presenter.reloadGroups()
        }
    }

    override fun onBottomNavItemReselected() {
        // Position 0 is the first row of the list the presenter supplied.
        view?.findViewById<RecyclerView>(R.id.list)?.smoothScrollToPosition(0)
    }

    override fun onBottomNavItemHidden() {
        visibleInNavigation = false
    }

    override fun onBottomNavPositionChanged(position: Int) = Unit

    override fun onBottomNavOffsetChanged(offset: Int) = Unit

    companion object {
        private const val PAGE_THRESHOLD = 10
    }
}
