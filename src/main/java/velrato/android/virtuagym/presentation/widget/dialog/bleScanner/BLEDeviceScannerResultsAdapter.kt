/*
 * Keeps the scanned devices in one list, unique by address and ordered by signal strength, and
 * binds each one to a row with its name and address. addOrUpdate is the only method here that
 * changes the list, and it redraws the whole list each time.
 */
package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The devices found so far, strongest signal first; a device found again updates its row.
 */
class BLEDeviceScannerResultsAdapter(val listener: Listener) : RecyclerView.Adapter<BLEDeviceScannerResultsAdapter.ViewHolder>() {

    interface Listener {
        fun onDeviceSelected(item: DeviceItem)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Public and mutable; rows are built from it by position.
     */
    val items = mutableListOf<DeviceItem>()

    fun addOrUpdate(item: DeviceItem) {
        /**
         * Removing by address first keeps one row per device, so a device seen again replaces its
         * old reading.
         */
        items.removeAll { it.address == item.address }
        items.add(item)
        /**
         * Higher RSSI comes first: with A at -70 and B at -50, A seen again at -45 sorts to
         * A(-45), then B(-50).
         */
        items.sortByDescending { it.rssi }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_ble_device, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.device_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.device_address).text = item.address
        // A new ClickDispatcher for this adapter and item is set on each bind, so a recycled row's
        // clicks carry the item it now shows.
        holder.itemView.setOnClickListener(ClickDispatcher(this, item))
    }

    override fun getItemCount(): Int = items.size
}
