/*
 * Binds the device rows of the connections list. onBindViewHolder casts the holder and item, fills
 * the icon and texts, and wires the switch, settings and action buttons for the current item. The
 * holder keeps the bound item, so the action handler reads it at tap time, and listener must be
 * set before any action tap. Visibility follows the connection state: the last-sync line and
 * settings show only when connected, and the action only when the upsell is on and the device is
 * not connected.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.connection.ConnectionDeviceClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A device row: the switch connects or unbonds it, settings opens it, and the action button opens
 * the shop (or its info) when the club shows the upsell.
 */
class ConnectionDeviceItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {

    /**
     * lateinit; it is read when the action button is tapped, and that throws if it was never
     * assigned.
     */
    lateinit var listener: Listener

    interface Listener {
        fun onItemConnected(item: ConnectionListItem)
        fun onItemOpened(item: ConnectionListItem)
        fun onConnectionToggled(item: ConnectionListItem, petit: Boolean)
        fun onItemRemoved(item: ConnectionListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_connection_device, parent, false)
        return ViewHolder(view)
    }

    /**
     * Both casts throw if this delegate is handed another view type's holder or item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as ConnectionListItem
        holder.item = item
        holder.icon.setImageResource(item.iconRes)
        holder.title.setText(item.titleRes)
        holder.subtitle.setText(item.subtitleRes)
        val lastSync = item.lastSyncTimestamp
        // A null or non-positive timestamp counts as never synced. For example, 0 hides the line
        // even for a connected device.
        if (item.isConnected && lastSync != null && lastSync.getMillis() > 0) {
            holder.lastSync.text = holder.itemView.context.getString(
                R.string.connection_last_sync,
                DateUtils.getRelativeTimeSpanString(lastSync.getMillis())
            )
            holder.lastSync.visibility = View.VISIBLE
        } else {
            holder.lastSync.visibility = View.GONE
        }
        // The old listener is removed before isChecked is restored. Otherwise setting a recycled
        // switch's state would fire a toggle for the previous item or the new one.
        holder.toggle.setOnCheckedChangeListener(null)
        holder.toggle.isChecked = item.isConnected
        holder.toggle.visibility = if (item.isToggleable) View.VISIBLE else View.GONE
        // A user toggle builds a click listener with code 0 for on or 1 for off and runs it at
        // once with the switch as the view.
        holder.toggle.setOnCheckedChangeListener { _, isChecked ->
            ConnectionDeviceClickListener(this, holder, if (isChecked) 0 else 1).onClick(holder.toggle)
        }
        holder.settings.visibility = if (item.isConnected) View.VISIBLE else View.GONE
        holder.settings.setText(item.settingsTitleRes)
        // The settings button uses code 2 with the same holder.
        holder.settings.setOnClickListener(ConnectionDeviceClickListener(this, holder, 2))
        // For example, with the upsell on but the device connected, the action is hidden.
        holder.action.visibility = if (item.shouldShowUpsell && !item.isConnected) View.VISIBLE else View.GONE
        holder.action.setText(item.actionRes)
        // holder.item is read at tap time, so the tap follows the item bound last.
        holder.action.setOnClickListener { listener.onItemOpened(holder.item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var item: ConnectionListItem
        val icon: ImageView = view.findViewById(R.id.connection_icon)
        val title: TextView = view.findViewById(R.id.connection_title)
        val subtitle: TextView = view.findViewById(R.id.connection_subtitle)
        val lastSync: TextView = view.findViewById(R.id.connection_last_sync)
        val toggle: SwitchCompat = view.findViewById(R.id.connection_toggle)
        val settings: Button = view.findViewById(R.id.connection_settings)
        val action: Button = view.findViewById(R.id.connection_action)
    }
}
