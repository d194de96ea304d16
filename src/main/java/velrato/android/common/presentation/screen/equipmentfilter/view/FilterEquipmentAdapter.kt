/*
 * Binds each FilterEquipmentItem in [items] to a tile showing its name, marking selected items
 * both activated and selected. A tap only hands the item to the Listener, which owns the
 * selection. The adapter never changes an item itself, so after a selection change its owner has
 * to notify it before the tiles redraw.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The equipment options as tiles; a selected tile is drawn activated. */
class FilterEquipmentAdapter(private val listener: Listener) : RecyclerView.Adapter<FilterEquipmentAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClicked(equipmentItem: FilterEquipmentItem)
    }

    /**
     * Assigning a new list does not notify the RecyclerView; the caller triggers the redraw.
     */
    var items: List<FilterEquipmentItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_equipment, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.itemView.isActivated = item.selected
        holder.itemView.isSelected = item.selected
        holder.itemView.setOnClickListener { listener.onItemClicked(item) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.filter_equipment_name)
    }
}
