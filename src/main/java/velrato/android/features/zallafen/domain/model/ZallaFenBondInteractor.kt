/*
 * Records a newly bonded ZallaFen device in two steps. First it passes the bond to the controller
 * for the device's model. Then it appends the device's categories to the saved connected-device
 * list in app preferences. The four controllers are field-injected, so saveDevice must run only
 * after injection has filled them; otherwise a lateinit access throws.
 */
package velrato.android.features.zallafen.domain.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoController
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchController
import velrato.android.features.zallafen.domain.model.onyx.ZallaFenOnyxController
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulseController
import javax.inject.Inject

class ZallaFenBondInteractor @Inject constructor() {
    @Inject
    lateinit var zallaFenOnyxController: ZallaFenOnyxController

    @Inject
    lateinit var zallaFenGoController: ZallaFenGoController

    @Inject
    lateinit var zallaFenPulseController: ZallaFenPulseController

    @Inject
    lateinit var zallaFenWatchController: ZallaFenWatchController

    /**
     * ONYX and GO controllers get both name and address, while PULSE and WATCH get only the
     * address. ONE and a null model fall to the else branch and skip controller work but still
     * reach the preferences update.
     */
    fun saveDevice(device: ZallaFenDevice, deviceName: String, deviceAddress: String) {
        when (device.model) {
            ZallaFenDevice.Model.ONYX -> {
                zallaFenOnyxController.onBondedDevice(deviceName, deviceAddress)
            }

            ZallaFenDevice.Model.GO -> {
                zallaFenGoController.onBondedDevice(deviceName, deviceAddress)
            }

            ZallaFenDevice.Model.PULSE -> {
                zallaFenPulseController.onBondedDevice(deviceAddress)
            }

            ZallaFenDevice.Model.WATCH -> {
                zallaFenWatchController.onBondedDevice(deviceAddress)
            }

            else -> {
                // no special handling required
            }
        }
        val savedConnectedDevices = VelratoAppBase.prefs.getSavedConnectedDevices()
        // A device that is not BodyMetricsTrackable, or whose category is null, appends an empty
        // list, yet the preferences are still written back.
        savedConnectedDevices += (device as? ExternalConnection.BodyMetricsTrackable)?.getDeviceCategory()?.toList() ?: emptyList()
        VelratoAppBase.prefs.setSavedConnectedDevices(savedConnectedDevices)
    }
}
