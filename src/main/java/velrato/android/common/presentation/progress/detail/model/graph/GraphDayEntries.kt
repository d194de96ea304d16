package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.domain.model.bodymetric.BodyMetric

/**
 * The points of a progress graph, at most one a day, oldest first.
 */
class GraphDayEntries(entries: List<GraphEntry> = emptyList()) : List<GraphEntry> by entries {

    companion object {
        /**
         * One point a day from the metrics: the last one measured that day, at the start of the
         * day, with its value converted by [toDisplayValue].
         */
        fun fromBodyMetrics(bodyMetrics: List<BodyMetric>, toDisplayValue: (BodyMetric) -> Float): GraphDayEntries =
            GraphDayEntries(
                bodyMetrics
                    .groupBy { it.date }
                    .toSortedMap()
                    .map { (day, metrics) -> GraphEntry(toDisplayValue(metrics.maxByOrNull { it.timestamp }!!), day) }
            )
    }
}
