package velrato.android.common.presentation.progress.selector.presenter

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.selector.model.BodyMetricsHeaderItem
import velrato.android.common.presentation.progress.selector.model.BodyMetricsInteractor
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Locale
import javax.inject.Inject

/**
 * The metric picker: the chosen metrics on top, in the order the user keeps them, then all
 * others. Ticking a metric moves it to the end of the chosen ones, unticking moves it back among
 * the others; a search lists the metrics whose name holds the query.
 */
class ProgressMetricsSelectorPresenter @Inject constructor() : Presenter() {

    interface View {
        fun getSelectItems(): List<ListItem>
        fun setSelectItems(items: List<ListItem>)
        fun insertItem(item: ListItem, adapterPosition: Int)
        fun removeItem(item: ListItem)
        fun showSelectList()
        fun hideSelectList()
        fun setSearchItems(items: List<ListItem>)
        fun showSearchList()
        fun hideSearchList()
        fun showSearchBar()
        fun hideSearchBar()
        fun showNoContent()
        fun hideNoContent()
        fun close()
    }

    /** The work started for the screen; unsubscribing cancels what still runs. */
    class SubscriptionHandler {
        private val jobs = mutableListOf<Job>()

        fun add(job: Job) {
            jobs.add(job)
        }

        fun unsubscribe() {
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }

    lateinit var view: View

    @Inject
    lateinit var lifecycle: Lifecycle

    @Inject
    lateinit var bodyMetricsInteractor: BodyMetricsInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    var isSearching = false

    val subscriptionHandler = SubscriptionHandler()

    private var items: List<BodyMetricsListItem> = emptyList()

    private val selectedHeader = BodyMetricsHeaderItem(R.string.progress_selected_metrics)
    private val otherHeader = BodyMetricsHeaderItem(R.string.progress_other_metrics)

    fun loadList() {
        subscriptionHandler.add(presenterScope.launch {
            try {
                val selectedKeys = VelratoAppBase.prefs.defaultSelectTypes
                val definitions = bodyMetricsInteractor.getBodyMetricDefinitions()
                items = definitions.map { BodyMetricsListItem(it, it.key in selectedKeys) }
                val selected = selectedKeys.mapNotNull { key -> items.firstOrNull { it.bodyMetric.key == key } }
                val others = items.filter { !it.isSelected }
                view.setSelectItems(listOf<ListItem>(selectedHeader) + selected + otherHeader + others)
            } catch (e: Exception) {
                Logger.logException(e)
            }
        })
    }

    fun onSearchQueryChanged(query: String?) {
        if (!isSearching) {
            return
        }
        val text = query.orEmpty().trim().lowercase(Locale.getDefault())
        if (text.isEmpty()) {
            view.hideSearchList()
            view.hideNoContent()
            view.showSelectList()
            return
        }
        val matches = items.filter { it.bodyMetric.name.lowercase(Locale.getDefault()).contains(text) }
        view.hideSelectList()
        if (matches.isEmpty()) {
            view.hideSearchList()
            view.showNoContent()
        } else {
            view.hideNoContent()
            view.setSearchItems(matches)
            view.showSearchList()
        }
    }

    fun toggle(item: BodyMetricsListItem, selected: Boolean) {
        if (item.isSelected == selected) {
            return
        }
        item.isSelected = selected
        view.removeItem(item)
        val rows = view.getSelectItems()
        val otherHeaderPosition = rows.indexOf(otherHeader)
        if (selected) {
            // Last of the chosen metrics, just above the header of the others.
            view.insertItem(item, otherHeaderPosition)
        } else {
            // Back among the others, in the API's order.
            val following = rows.drop(otherHeaderPosition + 1)
                .indexOfFirst { it is BodyMetricsListItem && it.bodyMetric.position > item.bodyMetric.position }
            view.insertItem(item, if (following == -1) rows.size else otherHeaderPosition + 1 + following)
        }
    }

    /** Ends a search and stops what still loads, before the choice is stored. */
    fun prepare() {
        isSearching = false
        subscriptionHandler.unsubscribe()
    }
}
