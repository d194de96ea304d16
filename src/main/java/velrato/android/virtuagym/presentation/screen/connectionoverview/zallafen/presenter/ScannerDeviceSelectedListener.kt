/*
 * Handles the user picking a device in the BLE scanner. It saves the picked name and address
 * against the ZallaFen device and closes the scanner dialog. It then either shows an info dialog
 * or opens the device settings.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter

import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerResultsAdapter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.DeviceItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ScannerDeviceSelectedListener(
    private val presenter: ZallaFenConnectionOverviewPresenter,
    private val device: ZallaFenDevice,
) : BLEDeviceScannerResultsAdapter.Listener {
    override fun onDeviceSelected(item: DeviceItem) {
        presenter.model.zallaFenBondInteractor.saveDevice(device, item.name, item.address)
        // scannerDialog is lateinit on the presenter, so it must be assigned before any device can
        // be selected.
        presenter.scannerDialog.dismiss()

        // A coaching user who picks an Onyx gets only an info dialog and stays on this screen.
        // Every other case goes to the settings screen.
        if (presenter.userDetails.hasCoachingFeatures() && device is ZallaFenOnyx) {
            presenter.view.showDialog(R.string.info, R.string.neo_health_onyx_coach_info)
        } else {
            presenter.openDevice(device)
        }
    }
}
