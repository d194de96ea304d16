package velrato.android.features.zallafen.domain.model.jstyle.common.service

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoHeartRateController
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import rx.functions.Action1
import java.util.LinkedList

/**
 * Holds the GATT link to a JStyle band and sends its queued requests one at a time. Each step
 * writes one request and collects the packets the band sends back with the same command byte;
 * the answer is complete once the band stays quiet for [ANSWER_QUIET_MILLIS] (or sent nothing
 * within [NO_ANSWER_MILLIS]). All state changes and callbacks run on the main thread.
 */
class JStyleBluetoothInteractor(private val context: Context) {

    companion object {
        private const val ANSWER_QUIET_MILLIS = 500L
        private const val NO_ANSWER_MILLIS = 3_000L
    }

    /** One sent request and what the band answered, possibly nothing. */
    class Answer(val request: Packet, val packets: List<Packet>) {
        val command: Int
            get() = request.value[0].toInt() and 0xFF
    }

    /** Handed to the step callback when no request is left. */
    object QueueEmpty

    private val handler = Handler(Looper.getMainLooper())
    private val bluetoothEnabler = BluetoothEnabler(context)
    private val queue = LinkedList<Packet>()
    private val answerPackets = ArrayList<Packet>()
    private var bluetoothGatt: BluetoothGatt? = null
    private var connectionCallback: Action1<Any>? = null
    private var stepCallback: Action1<Any>? = null
    private var request: Packet? = null
    private val finishStepRunnable = Runnable { finishStep() }

    /** True once the band's notifications are on, so requests can be written. */
    var isConnected = false
        private set

    /**
     * Requests without bytes are skipped.
     */
    fun enqueue(packet: Packet) {
        handler.post {
            if (packet.value.isNotEmpty()) {
                queue.add(packet)
            }
        }
    }

    /**
     * Opens the link to the band at [macAddress]; [callback] gets true when requests can be sent
     * and false when there is no band (Bluetooth off or missing, unknown address) or the link drops.
     */
    fun connect(macAddress: String, callback: Action1<Any>) {
        handler.post {
            if (bluetoothGatt != null) {
                return@post
            }
            connectionCallback = callback
            val device = if (bluetoothEnabler.enable()) BluetoothDeviceInteractor(context).findDevice(macAddress) else null
            if (device == null) {
                Logger.logDebug("JStyleBluetoothInteractor : device not found", null)
                callback.call(false)
                return@post
            }
            bluetoothGatt = device.connectGatt(context, false, GattListener())
        }
    }

    /**
     * Sends the next queued request; [callback] gets its [Answer], or [QueueEmpty]. While a step
     * runs nothing else is sent.
     */
    fun execute(callback: Action1<Any>) {
        handler.post {
            if (request != null) {
                return@post
            }
            val next = queue.poll()
            if (next == null) {
                callback.call(QueueEmpty)
                return@post
            }
            val characteristic = bluetoothGatt?.getService(ZallaFenGoHeartRateController.SERVICE)
                ?.getCharacteristic(ZallaFenGoHeartRateController.WRITE_CHARACTERISTIC)
            stepCallback = callback
            request = next
            answerPackets.clear()
            if (characteristic != null) {
                characteristic.value = next.value
                bluetoothGatt?.writeCharacteristic(characteristic)
            }
            handler.postDelayed(finishStepRunnable, NO_ANSWER_MILLIS)
        }
    }

    /** Drops the link and every queued request, and gives Bluetooth back its earlier state. */
    fun disconnect() {
        handler.post {
            handler.removeCallbacks(finishStepRunnable)
            queue.clear()
            request = null
            isConnected = false
            connectionCallback = null
            bluetoothGatt?.let {
                it.disconnect()
                it.close()
            }
            bluetoothGatt = null
            bluetoothEnabler.restore()
        }
    }

    private fun finishStep() {
        val sent = request ?: return
        request = null
        stepCallback?.call(Answer(sent, ArrayList(answerPackets)))
    }

    private fun onPacket(value: ByteArray) {
        val sent = request ?: return
        if (value.isNotEmpty() && value[0] == sent.value[0]) {
            answerPackets.add(Packet(value))
            handler.removeCallbacks(finishStepRunnable)
            handler.postDelayed(finishStepRunnable, ANSWER_QUIET_MILLIS)
        }
    }

    private fun onConnectionChanged(connected: Boolean) {
        if (connected && isConnected) {
            return
        }
        isConnected = connected
        if (!connected) {
            handler.removeCallbacks(finishStepRunnable)
            request = null
            bluetoothGatt?.close()
            bluetoothGatt = null
        }
        connectionCallback?.call(connected)
    }

    inner class GattListener : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
                BluetoothProfile.STATE_DISCONNECTED -> handler.post { onConnectionChanged(false) }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val characteristic = gatt.getService(ZallaFenGoHeartRateController.SERVICE)
                ?.getCharacteristic(ZallaFenGoHeartRateController.NOTIFY_CHARACTERISTIC)
            val descriptor = characteristic?.getDescriptor(ZallaFenGoHeartRateController.CLIENT_CONFIG_DESCRIPTOR)
            if (status != BluetoothGatt.GATT_SUCCESS || descriptor == null) {
                Logger.logDebug("JStyleBluetoothInteractor : band service missing", null)
                gatt.disconnect()
                return
            }
            gatt.setCharacteristicNotification(characteristic, true)
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(descriptor)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            handler.post { onConnectionChanged(status == BluetoothGatt.GATT_SUCCESS) }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val value = characteristic.value ?: return
            handler.post { onPacket(value.copyOf()) }
        }
    }
}
