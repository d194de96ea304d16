package listeners

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter

/** When the device scanner closes, however it closes, the device list is read again. */
class DismissListener(private val presenter: ZallaFenConnectionOverviewPresenter) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        presenter.view.reloadDevices()
    }
}
