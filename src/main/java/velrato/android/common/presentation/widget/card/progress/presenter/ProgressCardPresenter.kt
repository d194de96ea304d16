/*
 * Drives a progress card: reloadData works out which select type to show, fetches it through the
 * model on the presenter's coroutine scope, and pushes title, value, delta, graph, log button and
 * placeholder state into the View. The fetch also stores the definition, timeframe and first
 * metric in fields that the click handlers read later, so onLogValueClicked needs a completed
 * reloadData first. Clicks go to the navigators, or to the bottom bar and then the value dialog
 * through LogValueClickedHandler.
 */
package velrato.android.common.presentation.widget.card.progress.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.widget.card.progress.model.ProgressCardModel
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.card.progress.view.ProgressCardBottomBarPresenter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import kotlinx.coroutines.launch
import javax.inject.Inject

class ProgressCardPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    @Inject lateinit var model: ProgressCardModel
    @Inject lateinit var proNavigator: IProNavigator
    @Inject lateinit var progressNavigator: IProgressNavigator
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var deltaValueFormatter: DeltaValueFormatter
    @Inject lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter
    @Inject lateinit var bodyMetricDialogPresenter: BodyMetricDialogPresenter
    @Inject lateinit var bottomBarPresenter: ProgressCardBottomBarPresenter
    @Inject lateinit var userDetails: UserDetails

    /**
     * When true, each reloadData replaces selectType with the first stored default; set it to
     * false and assign selectType beforehand to keep a custom type.
     */
    var usesDefaultSelectType = true
    lateinit var selectType: String
    var bodyMetric: BodyMetric? = null
    lateinit var selectedTimeframe: TimeFrame
    /**
     * Chooses where onViewClicked navigates and whether reloadData shows the overview header.
     */
    var destination = ProgressCard.Destination.PROGRESS_DETAIL
    lateinit var bodyMetricDefinition: BodyMetricDefinition

    fun reloadData() {
        selectType = if (usesDefaultSelectType) {
            VelratoAppBase.prefs.defaultSelectTypes.first()
        } else {
            selectType
        }

        // Applied synchronously, before the fetch finishes.
        view.setAccentColor(accentColor.color)

        // Everything below runs after fetchData returns; the lateinit fields it assigns stay unset
        // until then.
        scope.launch {
            val result = model.fetchData(selectType)
            selectedTimeframe = result.timeframe
            bodyMetricDefinition = result.definition
            bodyMetric = result.metrics.firstOrNull()

            view.setMetricName(
                metricName = result.definition.title
            )

            if (result.definition.showPlaceholder) {
                view.showPlaceholder()
            } else {
                view.hidePlaceholder()
            }

            val validMetric = result.metrics.firstOrNull()
            // With no metrics, the value text is cleared to an empty string rather than left
            // stale.
            view.setValueText(
                validMetric?.let { valueUnitFormatter.format(it, result.definition) }.orEmpty()
            )

            // A null delta hides the text here and falls back to the neutral style below.
            result.delta
                ?.let { delta ->
                    view.setDeltaText(
                        value = deltaValueFormatter.format(delta, result.definition)
                    )
                }
                ?: view.hideDeltaText()

            // The sign picks the style: 2.5 is positive, -1 is negative, and exactly 0 is neutral.
            result.delta?.let { delta ->
                when {
                    delta > 0 -> view.showPositiveDelta()
                    delta < 0 -> view.showNegativeDelta()
                    else -> view.showNeutralDelta()
                }
            } ?: view.showNeutralDelta()

            // Graph data is set even when it is empty; the check below then chooses between
            // showEmptyGraph and setTimeframe.
            view.setGraphData(
                data = result.graphEntries,
                timeframe = result.timeframe
            )


            if (result.definition.showLogButton) {
                view.showLogButton()
            } else {
                view.hideLogButton()
            }

            if (result.graphEntries.isEmpty()) {
                view.showEmptyGraph()
            } else {
                view.setTimeframe(
                    timeframe = selectedTimeframe
                )
            }

            // The header is only ever shown here, and nothing in this presenter hides it again if
            // destination later changes.
            if (destination == ProgressCard.Destination.PROGRESS_OVERVIEW) {
                view.showOverviewHeader()
            }
        }
    }

    /** A pro-only metric asks a non-pro user to become pro (the view's showLoading) instead. */
    fun onLogValueClicked() {
        // Reads bodyMetricDefinition, which is set only once a reloadData fetch has completed; a
        // click before that throws.
        if (bodyMetricDefinition.requiresPro && !userDetails.isPro()) {
            view.showLoading()
        } else {
            bottomBarPresenter.showLogOptions(bodyMetricDefinition, LogValueClickedHandler(this))
        }
    }

    fun onViewClicked() {
        when (destination) {
            ProgressCard.Destination.PROGRESS_OVERVIEW -> progressNavigator.openProgressOverview()
            // Passes the resolved selectType, so the tracker opens with the card's current select
            // type.
            ProgressCard.Destination.PROGRESS_DETAIL -> progressNavigator.openFitnessProgressTracker(selectType)
        }
    }

    fun onHeaderClicked() = progressNavigator.openProgressOverview()

    /**
     * Forwards the message type's translation, not the enum itself, to the pro features screen.
     */
    fun showProWarning(messageType: BecomeProController.BecomeProMessageType) =
        proNavigator.openProFeatures(messageType.translation)

    /**
     * Implemented by the card; reloadData calls setAccentColor first, then the rest from inside
     * the coroutine.
     */
    interface View {
        fun setDeltaText(value: String)
        fun setValueText(value: String)
        fun setMetricName(metricName: String)
        fun setGraphData(data: GraphDayEntries, timeframe: TimeFrame)
        fun setTimeframe(timeframe: TimeFrame)
        fun setAccentColor(color: Int)
        fun hideLogButton()
        fun hideDeltaText()
        fun showOverviewHeader()
        fun showLogButton()
        fun showPositiveDelta()
        fun showNegativeDelta()
        fun showNeutralDelta()
        fun showEmptyGraph()
        fun showLoading()
        fun hidePlaceholder()
        fun showPlaceholder()
    }
}
