/*
 * Describes the watch model to the rest of the app: whether it can be used, its stored address and
 * last sync time, and its shop link. Pairing state and sync time are read from app preferences on
 * every access rather than cached. Support requires Bluetooth LE hardware and a user allowed to
 * connect, which rules out users with coaching features.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class ZallaFenWatch @Inject constructor() : ZallaFenDevice(), ExternalConnection.Syncable {

    companion object {
        /**
         * Matches advertised names beginning with P8, such as "P8 Plus"; a name such as "XP8" does
         * not match.
         */
        const val DEVICE_NAME_REGEX = "^(P8).*"
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var packageManager: PackageManager

    @Inject
    lateinit var resourceRetriever: ResourceRetriever


    /**
     * The hardware check runs first, so isConnectable is consulted only on devices with Bluetooth
     * LE.
     */
    override val isSupported: Boolean get() = when {
        !packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) -> false
        !isConnectable() -> false
        else -> true
    }

    override val lastSyncTimestamp: Timestamp get() {
        // A missing key yields 0, so a watch that has never synced reports a timestamp built from
        // 0 milliseconds.
        val timeInMilliseconds = VelratoAppBase.prefs.preferences.getLong("device.neo_health_watch.last_sync", 0L)
        return Timestamp.fromMillis(timeInMilliseconds)
    }

    /**
     * Coaching users are checked before login, so a logged-in coaching user is still refused,
     * while logged-out users are allowed.
     */
    fun isConnectable(): Boolean = when {
        userDetails.hasCoachingFeatures() -> false
        // Only requires the club features to be injected
        userDetails.isLoggedIn -> clubFeatures.let { true }
        else -> true
    }

    override val model: ZallaFenDevice.Model = ZallaFenDevice.Model.WATCH

    /**
     * Empty until an address is stored; both name and isBonded are derived from this value.
     */
    override val macAddress: String get() = VelratoAppBase.prefs.getString("device.neo_health_watch.mac_address", "")

    /** The watch is known by its address. */
    override val name: String get() = macAddress

    /** Whether a watch is paired with the app. */
    val isBonded: Boolean get() = macAddress.isNotEmpty()

    override val shopUrl: String get() = resourceRetriever.getString(R.string.neo_health_watch_buy_url)

    /** The advertised names the watch is found by; a device with one can be connected with the switch. */
    override val serialNumber: String = DEVICE_NAME_REGEX

    override val batteryLevel: Int = R.string.neo_health_watch_name

    fun getDeviceNameRegex(): String = DEVICE_NAME_REGEX

    override val firmwareVersion: Int = R.string.neo_health_watch_subtitle

    override val hardwareRevision: Int = R.drawable.neo_health_watch_thumb
}
