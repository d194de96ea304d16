package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [WeightUnit], opened on the current one. */
class WeightUnitDialog(
    context: Context,
    private val selectedUnit: WeightUnit,
    private val listener: WeightSelectedListener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface WeightSelectedListener {
        fun onWeightUnitSelected(weightUnit: WeightUnit)
    }

    private val units = WeightUnit.values().toList()

    init {
        items = units.map { context.getString(it.nameResId) }
        setTitle(R.string.widget_weight_unit)
        selectionListener = this
    }

    override fun initItems() {
        super.initItems()
        selectItem(units.indexOf(selectedUnit))
    }

    override fun onItemSelected(index: Int) {
        listener.onWeightUnitSelected(units[index])
    }
}
