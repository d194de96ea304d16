/*
 * Shows the group results page of the social search. It drives SearchGroupsPresenter and forwards
 * the presenter's View calls to a RecyclerView adapter and to the loader and empty views.
 * onViewCreated attaches the presenter, sets up a pagination handler that asks the presenter for
 * each next page, and loads page 1. Query updates are received only between onResume and onPause.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The groups page of the social search. With [ARG_ONLY_GROUPS_ALLOWED_TO_POST] it lists only the
 * public groups the user is a member of, the ones a post can go to.
 */
class SearchGroupsFragment : Fragment(), SearchGroupsPresenter.View {

    @Inject lateinit var presenter: SearchGroupsPresenter

    private val adapter = SearchGroupsItemAdapter()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_groups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before loadPage(1), which calls back into the view right away to show the
        // loader.
        presenter.view = this
        val list = view.findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = layoutManager
        list.adapter = adapter
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, PAGE_SIZE)
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(page: Int) {
                presenter.loadPage(page)
            }
        }
        paginationHandler.handlePagination()
        presenter.loadPage(1)
    }

    override fun onResume() {
        super.onResume()
        // The pager resumes only the current tab, so only the visible page receives typed queries.
        // Subscribing here and clearing in onPause keeps a hidden page from searching.
        presenter.subscribeToQueryChanges()
    }

    override fun onPause() {
        super.onPause()
        // Clears every presenter subscription, so a page load that is still running is dropped as
        // well.
        presenter.unsubscribeAll()
    }

    /**
     * Returns false when the fragment has no arguments.
     */
    override fun allowPublicGroups(): Boolean = arguments?.getBoolean(ARG_ONLY_GROUPS_ALLOWED_TO_POST, false) ?: false

    override fun showLoader() {
        // view is null once the fragment's view is destroyed, so these calls then do nothing.
        view?.findViewById<View>(R.id.loader)?.setVisible()
    }

    override fun hideLoader() {
        view?.findViewById<View>(R.id.loader)?.setGone()
    }

    override fun showNoContent() {
        view?.findViewById<View>(R.id.no_content)?.setVisible()
    }

    override fun hideNoContent() {
        view?.findViewById<View>(R.id.no_content)?.setGone()
    }

    override fun setItems(items: List<SearchGroupsItem>) {
        adapter.setItems(items)
    }

    override fun addItems(items: List<SearchGroupsItem>) {
        adapter.addItems(items)
    }

    override fun clearItems() {
        adapter.setItems(emptyList())
        // The pagination handler is reset too, so after a new query paging counts from the start
        // again.
        paginationHandler.reset()
    }

    /**
     * Returns the same value the pagination handler uses, so each API page matches one handler
     * page.
     */
    override fun getPageSize(): Int = PAGE_SIZE

    companion object {
        private const val PAGE_SIZE = 30
        private const val ARG_ONLY_GROUPS_ALLOWED_TO_POST = "arg_only_groups_allowed_to_post"

        fun newInstance(onlyGroupsAllowedToPost: Boolean) = SearchGroupsFragment().apply {
            // The flag is stored as arguments so that it survives the fragment being recreated.
            arguments = Bundle().apply { putBoolean(ARG_ONLY_GROUPS_ALLOWED_TO_POST, onlyGroupsAllowedToPost) }
        }
    }
}
