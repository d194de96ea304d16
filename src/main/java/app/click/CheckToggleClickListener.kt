/*
 * Toggles the linked-activities checkbox of a list row when the row is clicked, but only while the
 * row's item is in SELECT action mode.
 */
package app.click

import android.view.View

import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder

/**
 * The holder is kept, and its item's action mode is read at click time, so mode changes made after
 * construction take effect.
 */
class CheckToggleClickListener(holder: TrainingDetailsLinkedActivitiesItemViewHolder, type: Int) : View.OnClickListener {

    /**
     * Set from the constructor's type in init; 0 takes the first branch and any other value takes
     * the else branch.
     */
    private var myType = 0
    private var holder: TrainingDetailsLinkedActivitiesItemViewHolder = holder

    init {
        myType = type
    }

    override fun onClick(view: View) {
        // Every type toggles the checkbox, but only while the item is in select mode.
        when (myType) {
            0 -> {
                if (holder.item.actionMode == ActivityDiaryDayItem.ActionMode.SELECT) {
                    // Reads the current checked state and writes back its inverse; a click in any
                    // other mode leaves the box unchanged.
                    holder.itemView.findViewById<BrandAwareCheckBox>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.linked_activities_checkbox).isChecked = !holder.itemView.findViewById<BrandAwareCheckBox>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.linked_activities_checkbox).isChecked
                }
            }
            else -> {
                if (holder.item.actionMode == ActivityDiaryDayItem.ActionMode.SELECT) {
                    holder.itemView.findViewById<BrandAwareCheckBox>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.linked_activities_checkbox).isChecked = !holder.itemView.findViewById<BrandAwareCheckBox>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.linked_activities_checkbox).isChecked
                }
            }
        }
    }

}
