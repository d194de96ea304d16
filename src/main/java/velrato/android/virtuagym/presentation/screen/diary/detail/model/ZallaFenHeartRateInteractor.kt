/*
 * Starts and stops heart-rate measuring on one bonded device, chosen from Pulse, Watch and Go, and
 * passes each bpm reading to a Listener. The device is picked in a fixed order by whichever has a
 * name. Pulse and Go run through their controllers, while Watch runs through its own interactor.
 * Stopping uses the same order and, for Pulse and Go, suspends until a disconnect callback
 * arrives. All collaborators are field-injected, so injection must finish before any method is
 * called.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoHeartRateController
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatch
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchHeartRateInteractor
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulseHeartRateController
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.DevFeatures
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ZallaFenHeartRateInteractor @Inject constructor() {

    @Inject
    lateinit var zallaFenGo: ZallaFenGo

    @Inject
    lateinit var zallaFenPulse: ZallaFenPulse

    @Inject
    lateinit var zallaFenWatch: ZallaFenWatch

    @Inject
    lateinit var zallaFenWatchHeartRateInteractor: ZallaFenWatchHeartRateInteractor

    @Inject
    lateinit var pulseHeartRateController: ZallaFenPulseHeartRateController

    @Inject
    lateinit var goHeartRateController: ZallaFenGoHeartRateController

    /**
     * Needs the dev flag and support on at least one device. Support is checked without regard to
     * names, so this can be true while starting finds no named device and does nothing.
     */
    fun isHeartRateAvailable() =
        DevFeatures.HEART_RATE_V2.isEnabled &&
                (zallaFenGo.isSupported || zallaFenPulse.isSupported || zallaFenWatch.isSupported)

    /**
     * Checks Pulse, then Watch, then Go, and starts only the first that has a name. With no named
     * device, nothing starts and onDeviceReady is not called.
     */
    suspend fun startMeasuringHeartRateBondedDevice(listener: Listener) {
        val zallaFenDevice: ZallaFenDevice?
        if (zallaFenPulse.hasName()) {
            zallaFenDevice = zallaFenPulse
            // The callback and keepAlive are assigned before startMeasuring, so the run uses the
            // new values.
            pulseHeartRateController.callback = { bpm -> listener.onHeartRateMeasured(bpm) }
            pulseHeartRateController.keepAlive = false
            pulseHeartRateController.startMeasuring()
        } else if (zallaFenWatch.hasName()) {
            zallaFenDevice = zallaFenWatch
            zallaFenWatchHeartRateInteractor.connectAndStartHRMeasuring { bpm ->
                Logger.d("BPM (WATCH) : $bpm : ${System.currentTimeMillis()}")
                listener.onHeartRateMeasured(bpm)
            }
        } else if (zallaFenGo.hasName()) {
            zallaFenDevice = zallaFenGo
            goHeartRateController.callback = { bpm -> listener.onHeartRateMeasured(bpm) }
            goHeartRateController.keepAlive = false
            goHeartRateController.startMeasuring()
        } else {
            zallaFenDevice = null
        }

        // Called as soon as the start request is issued, before any bpm reading arrives.
        zallaFenDevice?.let {
            listener.onDeviceReady(it)
        }
    }

    // Suspends until the bonded device reports that it has disconnected. Returns false at once
    // for a Watch, whose link stays open, or when no device is named.
    suspend fun stopMeasuringHeartRateBondedDevice(): Boolean = suspendCoroutine { continuation ->
        val disconnectListener = object : BluetoothDeviceInteractor.DisconnectListener {
            override fun onDisconnect() {
                // suspendCoroutine allows only one resume, so a second onDisconnect on this
                // listener would throw IllegalStateException.
                continuation.resume(true)
            }
        }

        // Pulse, Watch and Go are checked in that order, as when starting. When several have a
        // name, only the first is stopped.
        if (zallaFenPulse.hasName()) {
            pulseHeartRateController.stopMeasuring(disconnectListener)
        } else if (zallaFenWatch.hasName()) {
            zallaFenWatchHeartRateInteractor.stopHeartRateMeasuring()
            // Resumes right after the stop request, without waiting for any disconnect.
            continuation.resume(false)
        } else if (zallaFenGo.hasName()) {
            goHeartRateController.stopMeasuring(disconnectListener)
        } else {
            continuation.resume(false)
        }
    }

    /**
     * Within this class, only onDeviceReady and onHeartRateMeasured are invoked.
     */
    interface Listener {
        fun onDeviceReady(zallaFenDevice: ZallaFenDevice)
        fun onMeasuringStarted()
        fun onMeasuringStopped()
        fun onHeartRateMeasured(bpm: Int)
        fun onMeasuringError()
    }
}
