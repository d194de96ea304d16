/*
 * Shows every PhysicalCondition as a radio choice and reports the picked one to its Listener. The
 * dialog is its own RadioGroupDialog.Listener, so item indexes map back to conditions through the
 * conditions list, whose order also fixes the labels.
 */
package velrato.android.common.presentation.widget.dialog.physicalcondition

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [PhysicalCondition], opened on the current one. */
class PhysicalConditionDialog(
    context: Context,
    private val selectedCondition: PhysicalCondition,
    private val listener: PhysicalConditionDialog.Listener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface Listener {
        fun onPhysicalConditionSelected(condition: PhysicalCondition)
    }

    private val conditions = PhysicalCondition.values().toList()

    init {
        items = conditions.map { context.getString(it.nameResId) }
        setTitle(R.string.widget_physical_condition)
        selectionListener = this
    }

    override fun initItems() {
        super.initItems()
        // Preselection comes after the base builds the items, so the index already exists. indexOf
        // cannot be -1 here, since conditions holds all enum values.
        selectItem(conditions.indexOf(selectedCondition))
    }

    override fun onItemSelected(index: Int) {
        listener.onPhysicalConditionSelected(conditions[index])
    }
}
