/*
 * Forwards each check change of a bottom-sheet filter option to the view holder's listener,
 * together with the item bound when this listener was made; both branches make the same call.
 */
package filter.listeners

import android.widget.CompoundButton
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal class FilterOptionCheckedListener(private val viewHolder: BottomSheetFilterOptionAdapter.ViewHolder,
                                           private val item: BottomSheetFilterOptionItem,
                                           private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?,
                                  checked: Boolean
    ) {
        when (kind) {
            0 ->
                viewHolder.listener.onOptionCheckedChanged(item, checked)

            else ->
                viewHolder.listener.onOptionCheckedChanged(item, checked)
        }
    }
}
