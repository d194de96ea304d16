/*
 * RecyclerView adapter for the active connection rows. Assigning items rebinds the whole list, and
 * each row shows the item's icon and title resources. Each row's click listener is built from this
 * adapter and the bound item.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The active connections as icon and name rows; a tap goes to [listener]. */
class ActiveConnectionsAdapter(val listener: OnItemClickedListener) : RecyclerView.Adapter<ActiveConnectionsAdapter.ViewHolder>() {

    interface OnItemClickedListener {
        fun onItemClicked(item: ConnectionListItem)
    }

    var items: List<ConnectionListItem> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows with no diffing, even when the new list equals the
            // old one.
            notifyDataSetChanged()
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, not on every bind.
         */
        val icon: ImageView = view.findViewById(R.id.connection_icon)
        val title: TextView = view.findViewById(R.id.connection_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_active_connection, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.iconRes)
        holder.title.setText(item.titleRes)
        // Replaced on each bind so a recycled row carries the item it now shows.
        holder.itemView.setOnClickListener(ClickDispatcher(this, item))
    }

    override fun getItemCount(): Int = items.size
}
