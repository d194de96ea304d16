package velrato.android.common.presentation.widget.card.progress.model

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.ProgressTrackerDetailInteractor
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import javax.inject.Inject

/** What the progress card shows for one metric. */
class ProgressCardModel @Inject constructor() {

    @Inject
    lateinit var detailInteractor: ProgressTrackerDetailInteractor

    @Inject
    lateinit var timeFrameSelector: TimeFrameSelector

    /**
     * [metrics] are newest first; [delta] is the change between the first and the last graph
     * point, in the user's units, and null with fewer than two points.
     */
    class Result(
        val definition: BodyMetricDefinition,
        val timeframe: TimeFrame,
        val metrics: List<BodyMetric>,
        val graphEntries: GraphDayEntries,
        val delta: Float?
    )

    /**
     * The metric [type] over the selected time frame. Until its definition has been synced, the
     * metric is shown under its key, with one decimal and no unit.
     */
    suspend fun fetchData(type: String): Result {
        val definition = detailInteractor.bodyMetricDefinitionRepository.getBodyMetricDefinition(type)
            ?: BodyMetricDefinition(type, type, null, null, 0f, 0f, 1, null, 0, false, false)
        timeFrameSelector.loadTimeFrames(definition)
        val timeFrame = timeFrameSelector.getSelectedTimeFrame()
        val graphEntries = detailInteractor.loadGraphEntries(definition, timeFrame)
        val delta = if (graphEntries.size >= 2) graphEntries.last().value - graphEntries.first().value else null
        return Result(definition, timeFrame, detailInteractor.bodyMetrics.reversed(), graphEntries, delta)
    }
}
