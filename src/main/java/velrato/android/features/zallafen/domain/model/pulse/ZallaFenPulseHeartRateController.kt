package velrato.android.features.zallafen.domain.model.pulse

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.callbacks.ActionDispatcher
import app.zallafen.pulse.PulseHeartRateAction
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothEnabler
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Reads live heart rate from the Pulse sensor through the standard heart-rate service. Readings,
 * idle periods and timeouts reach [listener] on the main thread.
 */
class ZallaFenPulseHeartRateController @Inject constructor() {

    companion object {
        val HEART_RATE_SERVICE: UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        val HEART_RATE_MEASUREMENT: UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        val CLIENT_CONFIG_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** A sensor that sends no reading this long after connecting has timed out. */
        private const val CONNECT_TIMEOUT_SECONDS = 15L

        /** Without a reading for this long the sensor counts as idle. */
        private const val IDLE_SECONDS = 5L

        /** Without keep-alive a measurement ends after this long. */
        private const val MEASUREMENT_SECONDS = 60L

        /**
         * Hands the latest reading on, or reports the sensor idle when no reading came in lately.
         */
        fun checkHeartRate(controller: ZallaFenPulseHeartRateController) {
            val sinceLastReading = System.currentTimeMillis() - controller.lastReadingMillis
            if (controller.lastReadingMillis == 0L || sinceLastReading > TimeUnit.SECONDS.toMillis(IDLE_SECONDS)) {
                controller.listener?.onIdle()
            } else {
                controller.listener?.onHeartRateReceived(controller.heartRate)
                controller.callback?.invoke(controller.heartRate)
            }
        }
    }

    interface Listener {
        fun onHeartRateReceived(heartRate: Int)
        fun onIdle()
        fun onDeviceStarted()
        fun onDeviceStopped()
        fun onBluetoothDisabled()

        /**
         * Each reading as it comes in; [onHeartRateReceived] gets the latest one once a second.
         */
        fun onHeartRateChanged(heartRate: Int) {}

        fun onMeasurementStopped() {}

        fun onMeasurementTimedOut() {}
    }

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var zallaFenPulse: ZallaFenPulse

    var listener: Listener? = null
    var callback: ((Int) -> Unit)? = null

    /** Keeps measuring until stopped; without it a measurement ends after a minute. */
    var keepAlive = true

    /** Closes any open link before connecting. */
    var fullReset = true

    /** The latest reading in bpm and when it came in. */
    var heartRate = 0
    var lastReadingMillis = 0L

    private var bluetoothGatt: BluetoothGatt? = null
    private val subscriptions = CompositeSubscription()
    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }

    fun startMeasuring() {
        fullReset = true
        connect()
    }

    fun connect() {
        if (!bluetoothEnabler.isEnabled) {
            listener?.onBluetoothDisabled()
            return
        }
        val device = zallaFenPulse.macAddress?.let { BluetoothDeviceInteractor(context).findDevice(it) }
        if (device == null) {
            listener?.onMeasurementTimedOut()
            return
        }
        if (fullReset || bluetoothGatt == null) {
            disconnect()
            bluetoothGatt = device.connectGatt(context, false, BLEListener(this))
        }
        heartRate = 0
        lastReadingMillis = 0L
        subscriptions.clear()
        listener?.onDeviceStarted()
        subscriptions.add(Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PulseHeartRateAction(this, 1)))
        subscriptions.add(Observable.timer(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .filter { lastReadingMillis == 0L }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PulseHeartRateAction(this, 3)))
        if (!keepAlive) {
            subscriptions.add(Observable.timer(MEASUREMENT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PulseHeartRateAction(this, 0)))
        }
    }

    /**
     * Stops handing readings on; the link stays open.
     */
    fun stopMeasurement() {
        subscriptions.clear()
        bluetoothGatt?.let { gatt ->
            gatt.getService(HEART_RATE_SERVICE)?.getCharacteristic(HEART_RATE_MEASUREMENT)?.let {
                gatt.setCharacteristicNotification(it, false)
            }
        }
    }

    fun stopMeasuring(disconnectListener: BluetoothDeviceInteractor.DisconnectListener) {
        stopMeasurement()
        disconnect()
        listener?.onDeviceStopped()
        disconnectListener.onDisconnect()
    }

    private fun disconnect() {
        bluetoothGatt?.let {
            it.disconnect()
            it.close()
        }
        bluetoothGatt = null
    }

    class BLEListener(val controller: ZallaFenPulseHeartRateController) : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val characteristic = gatt.getService(HEART_RATE_SERVICE)?.getCharacteristic(HEART_RATE_MEASUREMENT) ?: return
            gatt.setCharacteristicNotification(characteristic, true)
            characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Bit 0 of the flags byte tells an 8-bit from a 16-bit value.
            val flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) ?: return
            val format = if ((flags and 0x01) != 0) {
                BluetoothGattCharacteristic.FORMAT_UINT16
            } else {
                BluetoothGattCharacteristic.FORMAT_UINT8
            }
            controller.heartRate = characteristic.getIntValue(format, 1) ?: return
            controller.lastReadingMillis = System.currentTimeMillis()
            if (controller.listener != null) {
                Observable.just<Any>(characteristic)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActionDispatcher(this, controller))
            }
        }
    }
}
