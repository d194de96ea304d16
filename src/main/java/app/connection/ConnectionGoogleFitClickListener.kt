/*
 * Forwards a Google Fit row click to the view holder's listener: type 0 asks to enable Google Fit,
 * and any other type unlinks it.
 */
package app.connection

import android.view.View
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionGoogleFitItemDelegateAdapter

// The type picks which view holder listener callback is invoked.
class ConnectionGoogleFitClickListener(val viewHolder: ConnectionGoogleFitItemDelegateAdapter.ViewHolder, val type: Int): View.OnClickListener {
    override fun onClick(p0: View?) {
        when(type){
            0 -> viewHolder.listener.onGoogleFitEnableClicked()
            else-> viewHolder.listener.onGoogleFitUnlinked()
        }
    }
}
