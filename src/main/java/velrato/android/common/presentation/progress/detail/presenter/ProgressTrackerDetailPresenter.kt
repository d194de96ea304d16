/*
 * Drives a body-metric detail screen. It looks up the metric definition for the view's type,
 * builds graph and list entries through the interactor and pushes them to the view, then reloads
 * after an entry is saved or deleted. attachView must run first, because most methods read the
 * lateinit view. bodyMetricDefinition is set only once loadData finds a definition, and
 * isEntryLocked, isLoggingAllowed and the edit and dialog paths read it without checking. Loading
 * runs in presenterScope coroutines, and latestMetric, filled while the list is built, becomes the
 * prefilled value when a new entry is logged.
 */
package velrato.android.common.presentation.progress.detail.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.progress.detail.model.ProgressTrackerDetailInteractor
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItem
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItem
import velrato.android.common.presentation.widget.card.progress.presenter.BodyMetricDialogPresenter
import velrato.android.logging.Logger
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ProgressTrackerDetailPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Type string compared against a deleted metric's type, and used to look up the latest weight
     * entry.
     */
    private val bodyMetricType = "weight"

    @Inject
    lateinit var detailInteractor: ProgressTrackerDetailInteractor

    @Inject
    lateinit var timeFrameSelector: TimeFrameSelector

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: IProNavigator

    @Inject
    lateinit var bodyMetricDialogPresenter: BodyMetricDialogPresenter

    /**
     * Set only by updateList when entries exist. It stays null otherwise, so the log dialog can
     * receive null.
     */
    private var latestMetric: BodyMetric? = null

    private lateinit var view: View

    private lateinit var bodyMetricDefinition: BodyMetricDefinition

    private val subscriptions = CompositeSubscription()

    /**
     * The view is cast to ProgressTrackerDetailActivity, so any other View implementation throws
     * ClassCastException here.
     */
    fun attachView(view: View) {
        this.view = view
        val timeFrameDisplayNames = timeFrameSelector.getTimeFrameNames()
        val selectedIndex = timeFrameSelector.getSelectedIndex()
        (view as ProgressTrackerDetailActivity).setTimeFrameOptions(timeFrameDisplayNames, selectedIndex)

    }

    fun loadData() {
        presenterScope.launch {
            try {
                // The definition is stored only when it is non-null. If a later lookup returns
                // null, the one from an earlier load stays in place.
                val definition = detailInteractor.bodyMetricDefinitionRepository.getBodyMetricDefinition(view.getBodyMetricType())
                if (definition != null) {
                    this@ProgressTrackerDetailPresenter.bodyMetricDefinition = definition
                }
                // Graph entries are fetched before the initialization check. A null definition
                // yields an empty GraphDayEntries.
                val graphDayEntries = getGraphEntries(definition)
                if (!::bodyMetricDefinition.isInitialized) {
                    Logger.d("loadData : bodyMetricDefinition not initialized for type : ${view.getBodyMetricType()}")
                    return@launch
                }

                view.setTitle(bodyMetricDefinition.name)

                // With no graph entries, the list is not rebuilt, so the list items and
                // latestMetric keep their earlier values.
                if (graphDayEntries.isEmpty()) {
                    view.hideGraph()
                } else {
                    view.showLoading()
                    updateList(graphDayEntries)
                }

                // The empty state is chosen only by the read-only flag, whether or not entries
                // exist.
                if (bodyMetricDefinition.isReadOnly) {
                    view.showReadOnlyEmptyState()
                } else {
                    view.showDefaultEmptyState()
                }

                view.hideProgress()
            } catch (e: Throwable) {
                Logger.logException(e)
                view.hideProgress()
                view.showErrorMessage()
            }
        }
    }

    private suspend fun getGraphEntries(bodyMetricDefinition: BodyMetricDefinition?): GraphDayEntries {
        // loadTimeFrames must run before getSelectedTimeFrame. A null definition skips the
        // selector and returns empty entries.
        return bodyMetricDefinition?.let {
            timeFrameSelector.loadTimeFrames(it)
            val selectedTimeframe = timeFrameSelector.getSelectedTimeFrame()
            detailInteractor.loadGraphEntries(it, selectedTimeframe)
        } ?: GraphDayEntries()
    }

    private suspend fun updateList(graphDayEntries: GraphDayEntries) {
        val bodyMetrics: List<BodyMetric> = detailInteractor.bodyMetrics
        if (bodyMetrics.isEmpty()) {
            view.showNoEntries()
        } else {
            val bodyMetricDefinition = bodyMetricDefinition
            latestMetric = detailInteractor.getLatestBodyMetric(bodyMetricDefinition.type)
            val listItems = ArrayList<ListItem>()
            // Entries are added newest-last reversed, and the graph item is then inserted at index
            // 0. For metrics [a, b, c] the list becomes [graph, c, b, a].
            for (bodyMetric in bodyMetrics.reversed()) {
                listItems.add(ProgressDetailListItem(bodyMetricDefinition, bodyMetric, false, isLoggingAllowed()))
            }
            val selectedTimeframe = timeFrameSelector.getSelectedTimeFrame()
            listItems.add(0, ProgressDetailGraphItem(bodyMetricDefinition, latestMetric, bodyMetrics, graphDayEntries, isLoggingAllowed(), selectedTimeframe))
            view.clearListItems()
            view.setListItems(listItems)
        }
    }

    /**
     * Locked only when the definition requires pro and the user is not pro.
     */
    fun isEntryLocked(): Boolean = bodyMetricDefinition.requiresPro && !userDetails.isPro()

    /**
     * A locked entry shows the upgrade prompt, and a read-only one does nothing. Otherwise the
     * dialog opens with the entry's own timestamp.
     */
    fun onBodyMetricEditRequested(bodyMetric: BodyMetric) {
        if (isEntryLocked()) {
            view.showProUpgradePrompt()
        } else if (!bodyMetricDefinition.isReadOnly) {
            showBodyMetricDialog(bodyMetric, bodyMetric.timestamp)
        }
    }

    fun onLogValueButtonClicked() {
        if (!::bodyMetricDefinition.isInitialized) {
            Logger.d("onLogValueButtonClicked : bodyMetricDefinition not initialized for type : ${view.getBodyMetricType()}")
            return
        }
        if (isEntryLocked()) {
            view.showProUpgradePrompt()
        } else if (!bodyMetricDefinition.isReadOnly) {
            // A new entry is prefilled from latestMetric and timestamped now.
            showBodyMetricDialog(latestMetric, Timestamp.now())
        }
    }

    fun showBodyMetricDialog(bodyMetric: BodyMetric?, timestamp: Timestamp) {
        val listener = object : BodyMetricDialogPresenter.Listener {
            override fun onBodyMetricSaved() {
                // When the view is visible, clearGraphCacheAndReload already calls loadData, so
                // data loads twice. When it is hidden, only the next call reloads, and the cache
                // is kept.
                clearGraphCacheAndReload()
                loadData()
            }
        }
        bodyMetricDialogPresenter.showValueDialog(bodyMetricDefinition, bodyMetric, timestamp, listener)
    }

    fun clearGraphCacheAndReload() {
        // The graph cache is cleared only while the view is visible.
        if (view.isVisible()) {
            detailInteractor.graphCache.clear()
            loadData()
        }
    }

    /**
     * Logging is allowed only when the metric is neither read-only nor locked.
     */
    fun isLoggingAllowed(): Boolean = !bodyMetricDefinition.isReadOnly && !isEntryLocked()

    interface View {

        fun setTitle(title: String)

        fun showDefaultEmptyState()

        fun showReadOnlyEmptyState()

        fun hideUnavailableState()

        fun showUnavailableState()

        fun showLoading()

        fun hideGraph()

        fun showNoEntries()

        fun hideProgress()

        fun setListItems(listItems: List<ListItem>)

        fun clearListItems()

        fun showProUpgradePrompt()

        fun showBodyMetrics(bodyMetrics: List<BodyMetric>)

        fun isVisible(): Boolean

        fun showErrorMessage()

        fun getBodyMetricType(): String
    }

    /**
     * The Int result is not read. Only the first metric decides the weight refresh, so an empty
     * list makes first() throw NoSuchElementException.
     */
    inner class DeleteBodyMetricsSubscription(val bodyMetrics: List<BodyMetric>) : (Int) -> Unit {
        override fun invoke(result: Int) {
            val bodyMetric = bodyMetrics.first()
            // userId is converted with toInt before being compared to the signed-in user's id.
            val isOwnBodyMetric = bodyMetric.userId.toInt() == userDetails.userId
            // For example, a first metric of type "weight" logged by the current user triggers the
            // stored-weight refresh.
            val shouldUpdateWeight = bodyMetric.type == bodyMetricType && isOwnBodyMetric
            if (shouldUpdateWeight) {
                presenterScope.launch {
                    updateUserPrefsWithLatestLoggedWeight()
                }
            }

            // The reload starts at once and does not wait for the launched weight update.
            clearGraphCacheAndReload()
            loadData()
        }
    }

    // Stores the most recently logged weight entry in the user details.
    private suspend fun updateUserPrefsWithLatestLoggedWeight() {
        // If no weight entry exists, the stored weight is left unchanged. Otherwise only userId
        // and value come from the metric, and the current weightUnit is kept.
        val latestWeightBodyMetric = detailInteractor.getLatestBodyMetric(bodyMetricType)
        if (latestWeightBodyMetric != null) {
            userDetails.weight = UserWeight(latestWeightBodyMetric.userId, latestWeightBodyMetric.value, userDetails.weightUnit)
        }
    }
}
