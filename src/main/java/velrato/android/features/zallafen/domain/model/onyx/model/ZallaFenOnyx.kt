package velrato.android.features.zallafen.domain.model.onyx.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The Onyx body composition scale. Coaches may use it for their clients, so it has no account
 * restriction.
 */
class ZallaFenOnyx @Inject constructor() : ZallaFenDevice(), ExternalConnection.BodyMetricsTrackable {

    companion object {
        const val KEY_NAME = "device.neo_health_onyx.name"
        const val KEY_MAC_ADDRESS = "device.neo_health_onyx.mac_address"
        const val KEY_ACTIVITY_LEVEL = "device.neo_health_onyx.activity_level"

        /**
         * The body metric identifiers one measurement gives, in display order.
         */
        val SUPPORTED_METRICS = listOf(
            "weight", "fat", "fat_mass", "fat_free_mass", "visceral", "muscle_perc", "musclemass",
            "daily_calorie_advice", "bonemass_percent", "bonemass", "bodywater"
        )
    }

    @Inject
    lateinit var packageManager: PackageManager

    override val isSupported: Boolean
        get() = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * Empty until the device is paired, so the scanner then lists every device.
     */
    override val macAddress: String?
        get() = VelratoAppBase.prefs.getString(KEY_MAC_ADDRESS, "")

    override val model: Model = Model.ONYX

    override val name: String?
        get() = VelratoAppBase.prefs.getString(KEY_NAME)

    override val firmwareVersion: Int = R.string.neo_health_onyx_subtitle

    override val hardwareRevision: Int = R.drawable.neo_health_onyx_thumb

    /** Any advertised name: the scanner lists every device near for the first pairing. */
    override val serialNumber: String = ".*"

    override val shopUrl: String
        get() = CommonInjector.getApplicationComponent().context.getString(R.string.neo_health_onyx_buy_url)

    override val batteryLevel: Int = R.string.neo_health_onyx_name

    fun getSupportedMetrics(): List<String> = SUPPORTED_METRICS

    override fun getDeviceCategory(): Array<String> = SUPPORTED_METRICS.toTypedArray()

    /**
     * Null until the user picked a level in the scale's settings.
     */
    fun activityLevel(): ZallaFenOnyxActivityLevel? =
        ZallaFenOnyxActivityLevel.fromId(VelratoAppBase.prefs.getInt(KEY_ACTIVITY_LEVEL, 0))
}
