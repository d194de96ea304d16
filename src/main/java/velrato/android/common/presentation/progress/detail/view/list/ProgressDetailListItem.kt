package velrato.android.common.presentation.progress.detail.view.list

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem

/** One measurement in the progress detail list; [isEditable] when the user may change it. */
class ProgressDetailListItem(
    val bodyMetricDefinition: BodyMetricDefinition,
    val bodyMetric: BodyMetric,
    val isLocked: Boolean,
    val isEditable: Boolean
) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    override fun getId(): Long = bodyMetric.localId

    companion object {
        const val VIEW_TYPE = 1
    }
}
