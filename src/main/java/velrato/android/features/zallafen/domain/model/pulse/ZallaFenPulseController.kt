/*
 * Saves the address of a newly bonded Pulse sensor under the key ZallaFenPulse reads, so the
 * sensor counts as paired from then on.
 */
package velrato.android.features.zallafen.domain.model.pulse

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class ZallaFenPulseController @Inject constructor() {

    fun onBondedDevice(deviceAddress: String) {
        VelratoAppBase.prefs.putString(ZallaFenPulse.KEY_MAC_ADDRESS, deviceAddress)
    }
}
