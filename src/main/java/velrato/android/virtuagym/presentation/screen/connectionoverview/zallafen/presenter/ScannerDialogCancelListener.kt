/*
 * When the scanner dialog is cancelled, this publishes an event on the shared ZallaFenBus subject
 * and then cancels the dialog.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter

import android.app.Dialog
import velrato.android.common.presentation.widget.dialog.base.CancelDialog
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus

class ScannerDialogCancelListener(private val presenter: ZallaFenConnectionOverviewPresenter) : CancelDialog.Listener {
    override fun onCancelled(dialog: Dialog) {
        // Null is emitted because the subject carries Void, which has no instances.
        ZallaFenBus.dismissSubject.onNext(null)
        dialog.cancel()
    }
}
