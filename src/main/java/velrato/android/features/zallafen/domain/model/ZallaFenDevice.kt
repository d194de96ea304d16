package velrato.android.features.zallafen.domain.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import android.content.pm.PackageManager
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.common.injection.CommonInjector

/**
 * Common shape of a ZallaFen device; model, name and address may be null, so callers cannot rely
 * on them before discovery completes.
 */
abstract class ZallaFenDevice : ExternalConnection() {

    /**
     * Each model maps one-to-one to the origin recorded on data imported from it.
     */
    enum class Model(val externalOrigin: ExternalOrigin) {
        ONE(ExternalOrigin.NEO_HEALTH_ONE),
        WATCH(ExternalOrigin.NEO_HEALTH_WATCH),
        GO(ExternalOrigin.NEO_HEALTH_GO),
        ONYX(ExternalOrigin.NEO_HEALTH_ONYX),
        PULSE(ExternalOrigin.NEO_HEALTH_PULSE)
    }

    abstract val macAddress: String?
    abstract val model: Model?
    abstract val name: String?
    abstract val firmwareVersion: Int
    abstract val hardwareRevision: Int
    abstract val serialNumber: String
    abstract val batteryLevel: Int

    /** Where the device can be bought. */
    abstract val shopUrl: String

    /** Whether the phone has Bluetooth LE, which every model needs. */
    fun isBleSupported(): Boolean =
        CommonInjector.getApplicationComponent().context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * A null name counts the same as an empty one.
     */
    fun hasName(): Boolean = name.orEmpty().isNotEmpty()
}
