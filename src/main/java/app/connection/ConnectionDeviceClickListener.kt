/*
 * Forwards a click on a device row to the adapter's listener, passing the item held by the view
 * holder.
 */
package app.connection

import android.view.View
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionDeviceItemDelegateAdapter

// The type picks which adapter listener callback receives the clicked item.
class ConnectionDeviceClickListener(val adapter: ConnectionDeviceItemDelegateAdapter, val viewHolder: ConnectionDeviceItemDelegateAdapter.ViewHolder, val type: Int): View.OnClickListener {

    override fun onClick(p0: View?) {
        when(type){
            // Type 0 toggles the connection on and type 1 toggles it off; any other value reports
            // the item as connected.
            0 -> adapter.listener.onConnectionToggled(viewHolder.item, true)
            1 -> adapter.listener.onConnectionToggled(viewHolder.item, false)
            else -> adapter.listener.onItemConnected(viewHolder.item)
        }
    }

}
