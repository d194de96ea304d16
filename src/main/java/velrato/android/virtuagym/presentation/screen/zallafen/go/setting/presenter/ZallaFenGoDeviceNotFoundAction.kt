/*
 * Handles a device-not-found event. It closes the presenter's syncing dialog, which cancels any
 * sync job and rechecks setup, then shows a long toast saying the device is out of range.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter

import android.widget.Toast
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import rx.functions.Action1

internal class ZallaFenGoDeviceNotFoundAction(private val presenter: ZallaFenGoSettingsPresenter) : Action1<Any> {

    /**
     * The event is ignored, so any emitted value triggers the same response.
     */
    override fun call(event: Any?) {
        presenter.dismissSyncingDialog()
        val message = presenter.resourceRetriever.getString(R.string.bluetooth_device_not_in_range)
        Toast.makeText(presenter.activity, message, Toast.LENGTH_LONG).show()
    }
}
