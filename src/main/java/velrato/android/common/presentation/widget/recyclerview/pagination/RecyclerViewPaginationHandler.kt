package velrato.android.common.presentation.widget.recyclerview.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to its last row. Pages hold [pageSize] items
 * and are numbered from 1, so with 30 items loaded and a page size of 30 the next page is 2. No
 * request is made while the last page came back short (the list is complete) or while the page
 * already asked for has not arrived; [reset] starts over for a new list.
 */
class RecyclerViewPaginationHandler(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val pageSize: Int
) {

    interface NextPageListener {
        fun onNextPage(page: Int)
    }

    interface Listener {
        fun onLoadMore()
    }

    var nextPageListener: NextPageListener? = null
    var listener: Listener? = null

    private var requestedForItemCount = -1

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkForNextPage(layoutManager.findLastVisibleItemPosition(), layoutManager.itemCount)
        }
    }

    fun handlePagination() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun reset() {
        requestedForItemCount = -1
    }

    /** Returns the page asked for, or null when none is due. */
    fun checkForNextPage(lastVisiblePosition: Int, itemCount: Int): Int? {
        val atEnd = itemCount > 0 && lastVisiblePosition >= itemCount - 1
        val lastPageWasFull = pageSize > 0 && itemCount % pageSize == 0
        if (!atEnd || !lastPageWasFull || itemCount == requestedForItemCount) {
            return null
        }
        requestedForItemCount = itemCount
        val page = itemCount / pageSize + 1
        nextPageListener?.onNextPage(page)
        listener?.onLoadMore()
        return page
    }
}
