/*
 * Holds the state the ZallaFen scanner listeners reach into: injected user details, model and
 * navigator, plus the view and scanner dialog set from outside. ScannerDeviceSelectedListener uses
 * model, scannerDialog, userDetails, view and openDevice. So view and scannerDialog must be
 * assigned before a scan result is picked, or Kotlin throws UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionOverviewModel
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import javax.inject.Inject

class ZallaFenConnectionOverviewPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var zallaFenBus: ZallaFenBus
    @Inject lateinit var context: Context

    lateinit var view: ConnectionOverviewPresenter.View
    /**
     * This is not injected. ScannerDeviceSelectedListener dismisses it once a device is chosen.
     */
    lateinit var scannerDialog: BLEDeviceScannerDialog

    @Inject lateinit var model: ZallaFenConnectionOverviewModel
    @Inject lateinit var navigator: Navigator

    /**
     * Called after a scanned device is saved, except when a coaching user picks an Onyx.
     */
    fun openDevice(device: ZallaFenDevice) {
        navigator.openZallaFenDeviceSettings(device)
    }
}
