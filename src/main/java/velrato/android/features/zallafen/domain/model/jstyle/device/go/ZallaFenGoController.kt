package velrato.android.features.zallafen.domain.model.jstyle.device.go

import android.content.Context
import android.content.Intent
import velrato.android.common.VelratoAppBase
import velrato.android.features.zallafen.domain.model.jstyle.common.service.JStyleDeviceController
import velrato.android.libraries.bluetooth.model.Packet
import javax.inject.Inject

/**
 * Drives the band's sync service, which holds the link to the band and sends the queued packets.
 */
class ZallaFenGoController @Inject constructor() : JStyleDeviceController() {

    companion object {
        /** The service that talks to the band. */
        const val SERVICE_CLASS_NAME = "k5.JStyleService"

        const val ACTION_START = "velrato.android.features.zallafen.go.action.START"
        const val ACTION_SEND_PACKET = "velrato.android.features.zallafen.go.action.SEND_PACKET"
        const val ACTION_STOP = "velrato.android.features.zallafen.go.action.STOP"
        const val EXTRA_DEVICE_ADDRESS = "extra_device_address"
        const val EXTRA_PACKET = "extra_packet"
    }

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var zallaFenGo: ZallaFenGo

    /**
     * Empty while no band is paired, so nothing is started.
     */
    override fun getServiceName(): String = if (zallaFenGo.isPaired()) SERVICE_CLASS_NAME else ""

    override fun createServiceIntent(serviceName: String): Intent =
        Intent(ACTION_START)
            .setClassName(context, serviceName)
            .putExtra(EXTRA_DEVICE_ADDRESS, zallaFenGo.macAddress)

    /**
     * A null packet is sent as a request without bytes, which the service skips.
     */
    override fun createPacketIntent(packet: Packet?): Intent =
        Intent(ACTION_SEND_PACKET)
            .setClassName(context, SERVICE_CLASS_NAME)
            .putExtra(EXTRA_DEVICE_ADDRESS, zallaFenGo.macAddress)
            .putExtra(EXTRA_PACKET, packet?.value ?: ByteArray(0))

    fun createStopIntent(): Intent =
        Intent(ACTION_STOP)
            .setClassName(context, SERVICE_CLASS_NAME)

    fun onBondedDevice(deviceName: String, deviceAddress: String) {
        VelratoAppBase.prefs.putString(ZallaFenGo.KEY_NAME, deviceName)
        VelratoAppBase.prefs.putString(ZallaFenGo.KEY_MAC_ADDRESS, deviceAddress)
    }
}
