package velrato.android.common.presentation.progress.selector.model

import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem

/** A metric the user can add to or remove from their progress graphs. */
class BodyMetricsListItem(val bodyMetric: BodyMetricDefinition, var isSelected: Boolean) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
