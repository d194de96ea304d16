package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Row of linked activities with a check box that selects the whole group. */
open class CanSelectLinkedActivitiesItemViewHolder(
    view: View,
    onItemClickedListener: OnItemClickedListener?,
    val onCheckBoxChangedListener: OnCheckBoxChangedListener?
) : LinkedActivitiesItemViewHolder(view, onItemClickedListener) {

    interface OnCheckBoxChangedListener {
        fun onLinkedActivitiesCheckedChanged(item: LinkedActivitiesListItem, isChecked: Boolean)
    }

    /** Whether the check box shows for the bound item. */
    open fun isSelectable(item: LinkedActivitiesListItem): Boolean = onCheckBoxChangedListener != null

    override fun bind(item: LinkedActivitiesListItem) {
        super.bind(item)
        val checkBox = itemView.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox)
        // The listener is removed while the stored state is restored, so binding never reports a
        // user change.
        checkBox.setOnCheckedChangeListener(null)
        if (isSelectable(item)) {
            checkBox.isChecked = item.isSelected
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                onCheckBoxChangedListener?.onLinkedActivitiesCheckedChanged(item, isChecked)
            }
            checkBox.setVisible()
        } else {
            checkBox.setGone()
        }
    }
}
