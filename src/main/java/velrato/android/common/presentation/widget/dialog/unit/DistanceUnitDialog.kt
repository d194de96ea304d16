package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [DistanceUnit], opened on the current one. */
class DistanceUnitDialog(
    context: Context,
    private val selectedUnit: DistanceUnit,
    private val listener: DistanceSelectedListener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface DistanceSelectedListener {
        fun onDistanceUnitSelected(distanceUnit: DistanceUnit)
    }

    private val units = DistanceUnit.values().toList()

    init {
        items = units.map { context.getString(it.nameResId) }
        setTitle(R.string.widget_distance_unit)
        selectionListener = this
    }

    override fun initItems() {
        super.initItems()
        selectItem(units.indexOf(selectedUnit))
    }

    override fun onItemSelected(index: Int) {
        listener.onDistanceUnitSelected(units[index])
    }
}
