package velrato.android.features.zallafen.domain.model.jstyle.device.go

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The Go band. It is bonded once its name and address are stored by [ZallaFenGoController.onBondedDevice].
 */
class ZallaFenGo @Inject constructor() : ZallaFenDevice() {

    companion object {
        const val KEY_NAME = "device.neo_health_go.name"
        const val KEY_MAC_ADDRESS = "device.neo_health_go.mac_address"
        const val KEY_LAST_SYNC = "device.neo_health_go.last_sync"
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var packageManager: PackageManager

    /**
     * Needs Bluetooth LE; coached accounts cannot use the band.
     */
    override val isSupported: Boolean
        get() = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !userDetails.hasCoachingFeatures()

    /**
     * Empty until the device is paired, so the scanner then lists every device.
     */
    override val macAddress: String?
        get() = VelratoAppBase.prefs.getString(KEY_MAC_ADDRESS, "")

    override val model: Model = Model.GO

    override val name: String?
        get() = VelratoAppBase.prefs.getString(KEY_NAME)

    override val firmwareVersion: Int = R.string.neo_health_go_subtitle

    override val hardwareRevision: Int = R.drawable.neo_health_go_thumb

    /** Any advertised name: the scanner lists every device near for the first pairing. */
    override val serialNumber: String = ".*"

    override val shopUrl: String
        get() = CommonInjector.getApplicationComponent().context.getString(R.string.neo_health_go_buy_url)

    override val batteryLevel: Int = R.string.neo_health_go_name

    fun isPaired(): Boolean = !macAddress.isNullOrEmpty()

    /**
     * The epoch when the band never synced.
     */
    fun getLastSyncTime(): Timestamp = Timestamp.fromMillis(VelratoAppBase.prefs.getLong(KEY_LAST_SYNC, 0L))
}
