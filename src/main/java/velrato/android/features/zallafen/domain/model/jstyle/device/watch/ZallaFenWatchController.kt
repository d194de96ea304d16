/*
 * Drives a Bluetooth watch through a vendor SDK: pairing stores the watch and schedules a periodic
 * background sync, and three syncs (fitness data, settings, time) each run over a short-lived
 * connection. Every public sync goes through connectAndSync, which takes a shared mutex, turns
 * Bluetooth on, connects within 5 seconds, waits, runs the sync within 15 seconds, then
 * disconnects and restores Bluetooth. connectDevice turns the SDK's state callback into a
 * suspending call. The fitness sync reads and advances a last-sync timestamp kept in app
 * preferences.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import android.content.Context

import com.caltenex.ble.conn.CRPBleConnection
import com.caltenex.ble.conn.bean.CRPUserInfo
import com.caltenex.ble.conn.impl.BleDeviceImpl
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener
import com.caltenex.ble.util.ConnectedDevice

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.Language
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.ifTrue
import velrato.android.libraries.bluetooth.BluetoothEnabler

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.math.ceil

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Dependencies arrive by field injection, so they can only be used after the injector fills them,
 * not inside the empty constructor.
 */
class ZallaFenWatchController @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var zallaFenWatch: ZallaFenWatch
    @Inject lateinit var stepsInteractor: ZallaFenWatchStepsInteractor
    @Inject lateinit var exerciseInteractor: ZallaFenWatchExerciseInteractor
    @Inject lateinit var workManager: ZallaFenWatchWorkManager
    @Inject lateinit var userDetails: UserDetails

    /**
     * Lazy, so the injected context is read on first use rather than at construction.
     */
    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }

    /** The SDK keeps one link to the watch, so one sync at a time uses it and a second waits. */
    private suspend fun connectAndSync(block: suspend (CRPBleConnection) -> Unit): Boolean = link.withLock {

        // This return comes before the try, so a failed enable skips the disconnect and restore
        // below.
        if (!bluetoothEnabler.enable()) return false

        try {

        // Null here means either the 5-second limit ran out or connectDevice resumed with null;
        // both return false, and the finally block still runs.
        val connection = withTimeoutOrNull(5_000) {
            connectDevice()
        } ?: return false

        // This 2.5-second wait does not count toward the block's 15-second limit.
        delay(2_500)

        val result = withTimeoutOrNull(15_000) {
            block(connection)
        }

        // True only means the block finished within 15 seconds; a fitness sync whose step sync
        // failed still returns true.
        return result != null
        } finally {
            // Runs after a finished block, a timed-out one, a failed connection or an exception, so
            // the link is dropped and the Bluetooth state restored either way.
            disconnect()
            bluetoothEnabler.restore()
        }
    }

    companion object {
        /**
         * Kept in the companion, so all controller instances share one lock.
         */
        private val link = Mutex()
    }

    private suspend fun CRPBleConnection.syncFitnessData() {

        // Reads 0 when no sync has completed yet.
        val lastSync = VelratoAppBase.prefs.preferences.getLong("device.neo_health_watch.last_sync", 0L)
        val stepsSyncSuccess = stepsInteractor.syncSteps(connection = this, lastSync)
        val exerciseSyncSuccess = exerciseInteractor.syncExercises(connection = this)

        // The timestamp advances only when both parts succeed; otherwise the next run passes the
        // same older timestamp to the step sync again.
        if (stepsSyncSuccess && exerciseSyncSuccess) {
            VelratoAppBase.prefs.putLong("device.neo_health_watch.last_sync", System.currentTimeMillis())
        }
    }

    private suspend fun CRPBleConnection.syncSettingsData(settings: ZallaFenWatchSettings): Boolean {
        syncTime()

        // Seven locale language codes map to their own byte; any other language, English included,
        // sends 0x00.
        sendCommand27(
            when (Language.getLocale().language) {
                "de" -> 0x04.toByte()
                "fr" -> 0x05.toByte()
                "nl" -> 0x0D.toByte()
                "es" -> 0x06.toByte()
                "it" -> 0x0B.toByte()
                "pt" -> 0x0C.toByte()
                "ru" -> 0x08.toByte()
                else -> 0x00.toByte()
            }
        )

        // Weight is rounded up, so 70.2 kg is sent as 71; the gender field is ifTrue(0) for a male
        // user, with 1 as the fallback when that yields null.
        sendUserInfo(
            CRPUserInfo(
                ceil(userDetails.weightKg.value).toInt(),
                userDetails.lengthCm,
                (userDetails.gender == Gender.MALE).ifTrue(0) ?: 1,
                userDetails.getAge()
            )
        )

        // toByte keeps only the low 8 bits, so a stride length of 130 arrives as -126.
        sendCommand84(userDetails.strideLength.toByte())

        sendCommand22(settings.dailyStepGoal)

        delay(1_000)

        // Always true; connectAndSync ignores this value and only checks that the block finished.
        return true
    }

    suspend fun connectDevice(): CRPBleConnection? {

        // Status 2 resumes with the connection and status 3 with null; any other status leaves the
        // call waiting until the caller's timeout cancels it.
        val connection = suspendCancellableCoroutine<CRPBleConnection?> { continuation ->

            ZallaFenWatchBleClient.getClient(context)
                .run {
                    (getBleDevice(zallaFenWatch.name) as BleDeviceImpl)
                        .let { watch ->
                            ConnectedDevice.address = watch.device.address

                            watch.connector
                                .connect(watch.gattCallback)
                                .apply {
                                    setConnectionStateListener(object : CRPBleConnectionStateListener {

                                        override fun onConnectionStateChange(status: Int) {
                                            when (status) {
                                                2 -> {
                                                    // The isActive check stops a second resume, which
                                                    // would throw, when the state changes again.
                                                    if (continuation.isActive) continuation.resume(this@apply)
                                                }
                                                3 -> {
                                                    if (continuation.isActive) continuation.resume(null)
                                                }
                                            }
                                        }
                                    })
                                }
                        }
                }
        }

        // Cleared once a result is in, so later state changes no longer reach the finished
        // continuation.
        connection?.setConnectionStateListener(null)
        return connection
    }

    /**
     * Looks the device up again by name; connectAndSync calls this after every attempt that got
     * past enabling Bluetooth.
     */
    fun disconnect() {
        (ZallaFenWatchBleClient.getClient(context)
            .getBleDevice(zallaFenWatch.name) as BleDeviceImpl)
            .connector
            .release()
    }

    /**
     * Stores the paired watch and schedules its periodic sync; a watch paired again keeps the
     * schedule it has.
     */
    fun onBondedDevice(deviceAddress: String) {
        VelratoAppBase.prefs.putString("device.neo_health_watch.mac_address", deviceAddress)
        // A failed run retries after delays that grow linearly from retryIntervalMinutes.
        val request = PeriodicWorkRequestBuilder<ZallaFenWatchWorker>(workManager.syncIntervalMinutes, TimeUnit.MINUTES)
            .setBackoffCriteria(BackoffPolicy.LINEAR, workManager.retryIntervalMinutes, TimeUnit.MINUTES)
            .addTag("neo_health_watch_sync_periodic")
            .build()
        WorkManager.getInstance(workManager.context)
            .enqueueUniquePeriodicWork("neo_health_watch_sync_periodic", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    suspend fun connectAndSyncFitnessData(): Boolean = connectAndSync { connection ->
        connection.syncFitnessData()
    }

    suspend fun connectAndSyncSettingsData(settings: ZallaFenWatchSettings): Boolean = connectAndSync { connection ->
        connection.syncSettingsData(settings)
    }

    /**
     * The extra second runs after syncTime and before the disconnect.
     */
    suspend fun connectAndSyncTimeData(): Boolean = connectAndSync { connection ->
        connection.syncTime()
        delay(1_000)
    }

    class ZallaFenWatchSettings(var maxHeartRate: Int, var dailyStepGoal: Int)
}
