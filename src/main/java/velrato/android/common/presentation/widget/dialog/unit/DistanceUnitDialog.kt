/*
 * Builds a ChoiceDialog over every DistanceUnit in enum order, labels each one by its nameResId
 * and preselects the current unit. The chosen unit reaches the listener through a bound function
 * reference.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.presentation.widget.dialog.base.ChoiceDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [DistanceUnit], opened on the current one. */
class DistanceUnitDialog(context: Context, selectedUnit: DistanceUnit, listener: DistanceSelectedListener) :
    ChoiceDialog<DistanceUnit>(context, R.string.widget_distance_unit, DistanceUnit.values().toList(), selectedUnit, { it.nameResId }, listener::onDistanceUnitSelected) {

    // Implemented by the caller to receive the unit picked in the dialog.
    interface DistanceSelectedListener {
        fun onDistanceUnitSelected(distanceUnit: DistanceUnit)
    }
}
