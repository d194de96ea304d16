/*
 * Binds each BottomSheetFilterOptionItem to a check box row and writes check changes straight into
 * the items, so the list itself holds the selection. Every holder shares optionListener, which
 * applies the selection type. In single mode it clears every item and rebinds the whole list.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Rows of filter options with a check box each. With [SelectionType.SINGLE], checking one option
 * unchecks the others; with [SelectionType.MULTIPLE] each toggles on its own.
 */
class BottomSheetFilterOptionAdapter(
    private val selectionType: SelectionType,
    val items: MutableList<BottomSheetFilterOptionItem>
) : RecyclerView.Adapter<BottomSheetFilterOptionAdapter.ViewHolder>() {

    enum class SelectionType {
        SINGLE,
        MULTIPLE
    }

    interface Listener {
        fun onOptionCheckedChanged(item: BottomSheetFilterOptionItem, checked: Boolean)
    }

    private val optionListener = object : Listener {
        override fun onOptionCheckedChanged(item: BottomSheetFilterOptionItem, checked: Boolean) {
            // Nothing happens when the box already matches the item's state.
            if (item.isSelected == checked) return
            if (checked && selectionType == SelectionType.SINGLE) {
                // Example: with A checked, checking B clears A and B, sets B and rebinds, so A's
                // box shows unchecked.
                items.forEach { it.isSelected = false }
                item.isSelected = true
                notifyDataSetChanged()
            } else {
                // Unchecking in single mode also lands here, so single mode can end with nothing
                // selected.
                item.isSelected = checked
            }
        }
    }

    class ViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {
        val checkBox: CompoundButton = view.findViewById(R.id.filter_option_checkbox)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_option, parent, false), optionListener)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The listener is removed before isChecked is set, so a recycled row does not report its
        // new item's state as a change to the old item.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = item.title
        holder.checkBox.isChecked = item.isSelected
        holder.checkBox.setOnCheckedChangeListener { _, checked -> holder.listener.onOptionCheckedChanged(item, checked) }
        // A tap anywhere on the row toggles the box, which then goes through the same listener.
        holder.itemView.setOnClickListener { holder.checkBox.toggle() }
    }

    override fun getItemCount(): Int = items.size
}
