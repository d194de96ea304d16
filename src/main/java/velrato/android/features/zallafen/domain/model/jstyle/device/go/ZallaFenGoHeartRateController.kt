/*
 * Talks to the paired Go band over a dedicated GATT link. On connect, service discovery enables
 * notifications, and each notification whose first byte is the heart-rate command becomes a
 * reading in heartRate. That reading is posted to the main thread and restarts a silence timer. If
 * the timer fires while still measuring with an unchanged value, measuring ends. The link, the
 * readings and the timers share bluetoothGatt, heartRate, isMeasuring and subscriptions, which
 * holds both the keep-alive interval and the silence timer, so one clear() cancels both.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.go

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.rx.dispatch.CallbackDispatcher
import heartrate.action.ZallaFenGoHeartRateAction
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.features.zallafen.domain.model.jstyle.common.request.write.TurnOnOffRealTimeHeartRateMode
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.logging.Logger
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Reads live heart rate from the Go band over its own GATT link: once notifications are on, the
 * band is switched to heart-rate mode and every reading is handed to [listener] and [callback] on
 * the main thread.
 */
class ZallaFenGoHeartRateController @Inject constructor() {

    companion object {
        /**
         * Device.write looks up WRITE_CHARACTERISTIC under this service and onServicesDiscovered
         * looks up NOTIFY_CHARACTERISTIC, so if the band lacks either, writes are dropped or
         * readings never arrive.
         */
        val SERVICE: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val WRITE_CHARACTERISTIC: UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb")
        val NOTIFY_CHARACTERISTIC: UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb")
        /**
         * The client configuration descriptor: writing ENABLE_NOTIFICATION_VALUE to it makes the
         * band send notifications, while setCharacteristicNotification alone only turns on local
         * delivery.
         */
        val CLIENT_CONFIG_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The band answers heart-rate mode with packets of the same command, the value in byte 1. */
        private const val HEART_RATE_COMMAND = TurnOnOffRealTimeHeartRateMode.COMMAND

        /** The band leaves heart-rate mode on its own after a while, so the mode is renewed this often. */
        private const val KEEP_ALIVE_SECONDS = 20L

        /** Without a reading for this long the measurement counts as finished. */
        private const val SILENCE_SECONDS = 30L

        /**
         * Does nothing unless isMeasuring. It reads controller.heartRate when it runs, not the
         * value that was posted, so queued calls all deliver the latest reading.
         */
        fun handleHeartRateUpdate(controller: ZallaFenGoHeartRateController) {
            if (!controller.isMeasuring) {
                return
            }
            controller.listener?.onHeartRateChanged(controller.heartRate)
            controller.callback?.invoke(controller.heartRate)
        }
    }

    interface Listener {
        fun onMeasuringStarted()
        fun onHeartRateChanged(heartRate: Int)
        fun onMeasurementFinished()
    }

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var zallaFenGo: ZallaFenGo

    /**
     * Both listener and callback get each forwarded reading from handleHeartRateUpdate, and either
     * may be null.
     */
    var listener: Listener? = null
    var callback: ((Int) -> Unit)? = null

    /** Renews heart-rate mode while measuring. */
    var keepAlive = true

    /** Drops the link when the band stops sending readings. */
    var disconnectAfterMeasuring = true

    /**
     * Gates handleHeartRateUpdate and the silence timer; stopMeasuring and a fired silence timer
     * set it false.
     */
    var isMeasuring = false

    /** The latest reading in bpm, 0 before the first one. */
    var heartRate = 0

    /**
     * Null whenever no link is open; Device.write reads it at write time and drops the write then.
     */
    private var bluetoothGatt: BluetoothGatt? = null
    /**
     * Kept so the next reading can remove the pending timer from subscriptions before adding a new
     * one.
     */
    private var silenceTimer: Subscription? = null
    /**
     * clear() unsubscribes every member but leaves the composite usable for later adds.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Lazy because context is injected after construction, so an eager initializer would read an
     * uninitialized lateinit.
     */
    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }

    /**
     * Without Bluetooth or a paired band the measurement finishes at once.
     */
    fun startMeasuring() {
        // No stored address gives a null device without a lookup.
        val device = zallaFenGo.macAddress?.let { BluetoothDeviceInteractor(context).findDevice(it) }
        // When enable() fails the device check is skipped by short-circuit; either failure
        // finishes at once with no link opened.
        if (!bluetoothEnabler.enable() || device == null) {
            Logger.logDebug("ZallaFenGoHeartRateController : device not found", null)
            listener?.onMeasurementFinished()
            return
        }
        // Closes any earlier link so a second start does not leave the old GATT client open.
        disconnect()
        // autoConnect false connects directly; BLEListener holds this controller so its callbacks
        // feed onHeartRate.
        bluetoothGatt = device.connectGatt(context, false, BLEListener(this))
    }

    /**
     * Resets the reading to 0 and cancels pending timers. With keepAlive the heart-rate-on command
     * is rewritten at 20 s, 40 s and so on, since the interval waits one period before its first
     * tick.
     */
    fun prepareMeasuring() {
        heartRate = 0
        subscriptions.clear()
        if (keepAlive) {
            subscriptions.add(Observable.interval(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS)
                .subscribe { getDevice().write(TurnOnOffRealTimeHeartRateMode(true).data) })
        }
    }

    fun getDevice(): Device = Device()

    /**
     * isMeasuring goes false first so late readings are not forwarded. The off command is written
     * before disconnect because write needs the open gatt. disconnectListener is called right
     * after close without waiting for a disconnect callback.
     */
    fun stopMeasuring(disconnectListener: BluetoothDeviceInteractor.DisconnectListener) {
        isMeasuring = false
        subscriptions.clear()
        getDevice().write(TurnOnOffRealTimeHeartRateMode(false).data)
        disconnect()
        disconnectListener.onDisconnect()
    }

    /**
     * disconnect ends the link and close releases the client; clearing the field makes later
     * writes no-ops.
     */
    private fun disconnect() {
        bluetoothGatt?.let {
            it.disconnect()
            it.close()
        }
        bluetoothGatt = null
    }

    /**
     * Runs on the GATT callback thread, so the action is moved to the main thread.
     */
    private fun onHeartRate(value: Int) {
        heartRate = value
        Observable.just(value)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ZallaFenGoHeartRateAction(this, 0))
        // Each reading restarts the silence timer.
        silenceTimer?.let { subscriptions.remove(it) }
        // A reading of 72 at 0 s and another 72 at 10 s remove the first timer and start one
        // firing at 40 s. It ends the measurement only if still measuring and heartRate is still
        // 72.
        val timer = Observable.timer(SILENCE_SECONDS, TimeUnit.SECONDS)
            .filter { isMeasuring && heartRate == value }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Set before the action runs so handleHeartRateUpdate stops forwarding from here
                // on.
                isMeasuring = false
                if (disconnectAfterMeasuring) {
                    disconnect()
                }
                ZallaFenGoHeartRateAction(this, 1).call(it)
            }
        silenceTimer = timer
        subscriptions.add(timer)
    }

    /**
     * Writes requests to the band; nothing is written while no link is open.
     */
    inner class Device {
        /**
         * Returns silently without a link or without the write characteristic.
         */
        fun write(data: ByteArray) {
            val gatt = bluetoothGatt ?: return
            val characteristic = gatt.getService(SERVICE)?.getCharacteristic(WRITE_CHARACTERISTIC) ?: return
            // writeCharacteristic sends whatever value the characteristic holds, so it is set
            // first.
            characteristic.value = data
            gatt.writeCharacteristic(characteristic)
        }
    }

    class BLEListener(val controller: ZallaFenGoHeartRateController) : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                // Services are discovered on each connect. A disconnect is only logged:
                // bluetoothGatt stays set and isMeasuring is unchanged.
                BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
                BluetoothProfile.STATE_DISCONNECTED -> Logger.logDebug("ZallaFenGoHeartRateController : disconnected", null)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val characteristic = gatt.getService(SERVICE)?.getCharacteristic(NOTIFY_CHARACTERISTIC)
            // A failed discovery or a missing notify characteristic stops here, so no readings
            // arrive.
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
                Logger.logDebug("ZallaFenGoHeartRateController : heart rate service missing", null)
                return
            }
            gatt.setCharacteristicNotification(characteristic, true)
            // Without the descriptor nothing is written and notifications stay off on the band.
            characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Passes the written descriptor to the main thread; the write status is not checked
            // here.
            Observable.just<Any>(descriptor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackDispatcher(this))
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // A null value, a packet shorter than two bytes or another command byte is ignored.
            val value = characteristic.value ?: return
            if (value.size > 1 && value[0] == HEART_RATE_COMMAND.toByte()) {
                // The mask reads byte 1 as unsigned: a raw byte of -76 gives 180 bpm, not a
                // negative rate.
                controller.onHeartRate(value[1].toInt() and 0xFF)
            }
        }
    }
}
