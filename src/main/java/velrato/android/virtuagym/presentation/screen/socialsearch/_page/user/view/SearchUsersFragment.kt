/*
 * Shows the paged user list for social search and acts as the presenter's view. onViewCreated
 * injects the presenter and wires a RecyclerView with an adapter and a pagination handler whose
 * load-more calls presenter.loadNextPage. It then assigns itself as the view before attaching.
 * onResume starts listening for query changes and onPause drops the presenter's subscriptions. Its
 * two flags, followings-only and in-wrapper, come from the arguments written by newInstance.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter.SearchUsersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.fragment_social_search.*
import javax.inject.Inject

class SearchUsersFragment : Fragment(), SearchUsersPresenter.View {

    @Inject
    lateinit var presenter: SearchUsersPresenter

    private lateinit var adapter: UserListItemAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, so presenter must not be touched by any lifecycle callback that
        // runs earlier.
        Injector.getFragmentComponent(this).inject(this)

        val layoutManager = LinearLayoutManager(activity)
        list.layoutManager = layoutManager
        adapter = UserListItemAdapter()
        list.adapter = adapter
        // The handler is given 30, the same number getPageSize returns.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, 30)
        paginationHandler.listener = object : RecyclerViewPaginationHandler.Listener {
            override fun onLoadMore() {
                presenter.loadNextPage()
            }
        }
        paginationHandler.handlePagination()

        // view is assigned before attach so the presenter's lateinit view is already set when
        // attach runs.
        presenter.view = this
        presenter.attach(this)
    }

    override fun isInFragmentWrapper(): Boolean {
        // arguments!! throws if the fragment was not built through newInstance; a missing key
        // reads as false.
        return arguments!!.getBoolean(ARG_IS_IN_FRAGMENT_WRAPPER, false)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: leaving the screen clears both of the presenter's subscription
        // sets, and returning subscribes to query changes again.
        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribeToQueryChanges()
    }

    override fun showNoContent() {
        no_content.visibility = View.VISIBLE
    }

    override fun showNoNetworkError() {
        // Swaps the placeholder to the offline icon and text before making it visible.
        no_content.setContent(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
        showNoContent()
    }

    override fun showItems(items: List<UserListItem>) {
        // Replaces the whole list with a mutable copy and redraws everything; appendItems instead
        // adds to the items already shown.
        adapter.items = items.toMutableList()
        adapter.notifyDataSetChanged()
    }

    override fun appendItems(items: List<UserListItem>) {
        adapter.addItems(items)
    }

    override fun showLoader() {
        loader.setVisible()
    }

    override fun hideLoader() {
        loader.setGone()
    }

    override fun showList() {
        list.setVisible()
    }

    override fun hideList() {
        list.setGone()
    }

    override fun hideNoContent() {
        no_content.setGone()
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }

    override fun isSearchingFollowingOnly(): Boolean {
        // No default is passed, so a missing key reads as false and the presenter searches all
        // users.
        return arguments!!.getBoolean(ARG_SEARCH_FOLLOWING_ONLY)
    }

    override fun showNoContentMessage(@StringRes message: Int) {
        no_content.setText(getString(message))
    }

    override fun getPageSize(): Int {
        return 30
    }

    companion object {
        private const val ARG_SEARCH_FOLLOWING_ONLY = "extra_search_following_only"
        private const val ARG_IS_IN_FRAGMENT_WRAPPER = "extra_is_in_fragment_wrapper"

        /**
         * Both keys are always written here, which is what the two flag getters rely on.
         */
        fun newInstance(searchingFollowingsOnly: Boolean, isInFragmentWrapper: Boolean): SearchUsersFragment {
            val args = Bundle().apply {
                putBoolean(ARG_SEARCH_FOLLOWING_ONLY, searchingFollowingsOnly)
                putBoolean(ARG_IS_IN_FRAGMENT_WRAPPER, isInFragmentWrapper)
            }
            val fragment = SearchUsersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
