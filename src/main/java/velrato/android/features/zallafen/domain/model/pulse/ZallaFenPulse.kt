/*
 * Describes the Pulse sensor for the device list. It counts as supported only with Bluetooth LE
 * and for accounts without coaching features, and its address comes from the preference that
 * ZallaFenPulseController writes on bonding. Several inherited fields hold resource ids: a
 * subtitle string, a thumbnail drawable and the display name.
 */
package velrato.android.features.zallafen.domain.model.pulse

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The Pulse heart-rate sensor. Only its address is stored, so the address is its name too.
 */
class ZallaFenPulse @Inject constructor() : ZallaFenDevice() {

    companion object {
        /**
         * Shared with ZallaFenPulseController, which writes it when the sensor bonds.
         */
        const val KEY_MAC_ADDRESS = "device.neo_health_pulse.mac_address"
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var packageManager: PackageManager

    /**
     * Accounts with coaching features never see the sensor as supported.
     */
    override val isSupported: Boolean
        get() = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !userDetails.hasCoachingFeatures()

    override val macAddress: String?
        get() = VelratoAppBase.prefs.getString(KEY_MAC_ADDRESS)

    override val model: Model = Model.PULSE

    override val name: String?
        get() = macAddress

    /**
     * A string resource id, not a version number.
     */
    override val firmwareVersion: Int = R.string.neo_health_pulse_subtitle

    override val hardwareRevision: Int = R.drawable.neo_health_pulse_thumb

    /** Any advertised name: the scanner lists every device near for the first pairing. */
    override val serialNumber: String = ".*"

    /**
     * Looked up on each read through the application context.
     */
    override val shopUrl: String
        get() = CommonInjector.getApplicationComponent().context.getString(R.string.neo_health_pulse_buy_url)

    override val batteryLevel: Int = R.string.neo_health_pulse_name
}
