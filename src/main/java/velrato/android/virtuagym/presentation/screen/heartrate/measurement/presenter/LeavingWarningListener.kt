/*
 * Answers the leaving-warning dialog. OK closes the presenter's screen and then dismisses the
 * dialog, while Cancel only dismisses it, so the screen stays.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import android.app.Dialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog

class LeavingWarningListener(val presenter: HeartRateMeasurementPresenter) : OkCancelDialog.Listener {
    override fun onOkClicked(dialog: Dialog?) {
        presenter.view.close()
        dialog?.dismiss()
    }

    override fun onCancelClicked(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
