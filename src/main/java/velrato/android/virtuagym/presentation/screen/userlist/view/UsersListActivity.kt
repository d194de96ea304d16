/*
 * Hosts a paged user list driven by a presenter that subclasses supply through getPresenter.
 * onCreate builds the toolbar, the RecyclerView with its adapter, and a pagination handler that
 * asks the presenter for the next page. The presenter then calls back through the View methods to
 * show rows, the loader, the list or the no-content view. onResume and onDestroy pass the
 * lifecycle on to the presenter, and PAGE_SIZE is shared by the handler and the presenter's page
 * limit.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A screen with a paged list of users. Subclasses inject their presenter after super.onCreate and
 * attach it; this class only shows what the presenter gives it.
 */
abstract class UsersListActivity : BaseActivity(), UserListPresenter.View {

    @get:StringRes
    abstract val emptyMessageResId: Int

    @get:StringRes
    abstract val titleResId: Int

    abstract fun getPresenter(): UserListPresenter<*>

    private lateinit var list: RecyclerView
    private lateinit var loader: ProgressBar
    private lateinit var noContent: NoContentView
    private val adapter = UserListItemAdapter()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_users_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(titleResId)
        displayBackArrow(toolbar)

        list = findViewById(R.id.list)
        loader = findViewById(R.id.loader)
        noContent = findViewById(R.id.no_content)
        // The empty text is set once here; showNoNetworkError overwrites it.
        noContent.setText(getString(emptyMessageResId))

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Uses the same PAGE_SIZE as getPageSize, so the handler and the presenter's page limit
        // agree.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, PAGE_SIZE)
        paginationHandler.listener = object : RecyclerViewPaginationHandler.Listener {
            override fun onLoadMore() {
                // The presenter ignores this while a page is loading or after a short page, so
                // repeated scroll callbacks load nothing twice.
                getPresenter().loadNextPage()
            }
        }
        paginationHandler.handlePagination()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().subscribeToQueryChanges()
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().unsubscribeAll()
    }

    override fun showItems(items: List<UserListItem>) {
        // Copied into a new mutable list, so later appends never change the list the presenter
        // passed.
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

    override fun showNoContent() {
        noContent.visibility = View.VISIBLE
    }

    override fun hideNoContent() {
        noContent.setGone()
    }

    override fun showNoNetworkError() {
        // Reuses the no-content view for the error by changing its text.
        noContent.setText(getString(R.string.error_no_network_connection))
        showNoContent()
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }

    override fun getPageSize(): Int = PAGE_SIZE

    companion object {
        /**
         * A page shorter than 30 tells the presenter there are no more pages.
         */
        private const val PAGE_SIZE = 30
    }
}
