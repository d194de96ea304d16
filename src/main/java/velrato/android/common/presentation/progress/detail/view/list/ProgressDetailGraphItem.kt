/*
 * Holds the data for the graph row at the top of the progress detail list. It carries the metric's
 * definition, the latest value (which may be null), the measurements and per-day graph entries for
 * the chosen time frame, and whether logging is allowed. Its view type 0 tells it apart from the
 * measurement rows, which use 1.
 */
package velrato.android.common.presentation.progress.detail.view.list

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame

/** The graph at the top of the progress detail list, with the latest value. */
class ProgressDetailGraphItem(
    val bodyMetricDefinition: BodyMetricDefinition,
    val latestBodyMetric: BodyMetric?,
    val bodyMetrics: List<BodyMetric>,
    val graphDayEntries: GraphDayEntries,
    val isLoggingAllowed: Boolean,
    val timeFrame: TimeFrame
) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        /**
         * Differs from ProgressDetailListItem.VIEW_TYPE, which is 1.
         */
        const val VIEW_TYPE = 0
    }
}
