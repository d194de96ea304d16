package velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher

import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.extensions.inflateWithDefaults
import velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin.LimitedDeviceItemPickerDialog.OnListItemClickedListener
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * RecyclerView.Adapter for the device list of [LimitedDeviceItemPickerDialog]. This class binds the devices and
 * forwards their clicks to the given listener.
 */
class LimitedDeviceItemAdapter(
    val clickListener: OnListItemClickedListener
) : ListAdapter<InstallAvailableForSwapJsonModel, RecyclerView.ViewHolder>(LimitedDeviceItemDiffCallback()) {

    /**
     * Every row uses the same layout, so the view type is ignored and one holder class serves all
     * positions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflateWithDefaults(R.layout.list_item_limited_device))
    }

    /**
     * The cast holds only because onCreateViewHolder always returns this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // There's no viewType here. If there were multiple views we would need to inflate a separate xml for each.
        // ViewType dependencies in the VH would need to be updates in this instance as well.
        val item = getItem(position)
        (holder as ViewHolder).bind(item, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listener is re-attached on every bind so a recycled row reports the item it
         * currently shows, not the one it was created for.
         */
        fun bind(item: InstallAvailableForSwapJsonModel, clickListener: OnListItemClickedListener) {
            itemView.findViewById<TextView>(R.id.device_name).text = item.deviceName
            itemView.setOnClickListener(ClickDispatcher(clickListener, item))
        }
    }
}
