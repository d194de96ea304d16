/*
 * Builds a ChoiceDialog over every WeightUnit in enum order, labels each one by its nameResId and
 * preselects the current unit. The chosen unit reaches the listener through a bound reference.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.dialog.base.ChoiceDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [WeightUnit], opened on the current one. */
class WeightUnitDialog(context: Context, selectedUnit: WeightUnit, listener: WeightSelectedListener) :
    ChoiceDialog<WeightUnit>(context, R.string.widget_weight_unit, WeightUnit.values().toList(), selectedUnit, { it.nameResId }, listener::onWeightUnitSelected) {

    // Implemented by the caller to receive the picked unit.
    interface WeightSelectedListener {
        fun onWeightUnitSelected(weightUnit: WeightUnit)
    }
}
