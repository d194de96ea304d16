/*
 * Gets a BLE device from the SDK client on Robolectric's shadow adapter and connects it. It then
 * swaps the shadow GATT's callback for answeredLater, so stack answers arrive only when the main
 * looper is idled. Three services with notifiable characteristics are made discoverable before the
 * connection is announced, and then two commands are queued back to back. The test checks that the
 * first command was written, feeds a notification carrying a 0x33 command straight into the
 * device's callback, and after idling finds the second command as the latest write. The steps must
 * run in that order: connect, set the callback, add services, notify the connection, idle.
 */
package com.caltenex.ble.conn.parser

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Looper
import com.caltenex.ble.CRPBleClient
import com.caltenex.ble.answeredLater
import com.caltenex.ble.conn.command.CommandBuilder
import com.caltenex.ble.conn.command.CommandScheduler
import com.caltenex.ble.conn.impl.BleDeviceImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** The command write queue: a history upload (0x33) waits for the watch's answer, which lets the next command go. */
@RunWith(RobolectricTestRunner::class)
class GattWriteQueueTest {

    /**
     * Expands a 16-bit id into the Bluetooth base UUID; uuid("fee7") gives
     * 0000fee7-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(id: String) = UUID.fromString("0000$id-0000-1000-8000-00805f9b34fb")

    /**
     * Each pair is a characteristic id and its starting value, where null leaves the value unset.
     * Every characteristic gets one descriptor with the same id.
     */
    private fun service(id: String, vararg characteristics: Pair<String, ByteArray?>) =
        BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            for ((cid, value) in characteristics) {
                addCharacteristic(BluetoothGattCharacteristic(uuid(cid), 0x1A, PERMISSION_READ or PERMISSION_WRITE).also {
                    it.addDescriptor(BluetoothGattDescriptor(uuid("2902"), PERMISSION_READ or PERMISSION_WRITE))
                    it.value = value
                })
            }
        }

    /**
     * Runs the main-looper tasks due within the next second, which delivers the GATT answers that
     * answeredLater posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theWatchsAnswerLetsTheNextCommandGo() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The scheduler is process-wide: a command that an earlier test's watch left in flight is not this process's.
        CommandScheduler.CommandSchedulerHolder.instance.current = null
        val watch = CRPBleClient.create(RuntimeEnvironment.getApplication()).getBleDevice("C4:7C:8D:6A:01:03") as BleDeviceImpl
        val connection = watch.connector.connect(watch.gattCallback)
        // single() fails unless connect opened exactly one GATT on the shadow device.
        val gatt = shadowOf(watch.device).bluetoothGatts.single()
        val app = watch.gattCallback
        // This must come after connect, since the GATT exists only then. From here on the shadow
        // sends every stack answer through the wrapper.
        shadowOf(gatt).setGattCallback(answeredLater(app))
        val services = listOf(
            service("fee7", "fee1" to byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0), "fee2" to null, "fee3" to null),
            service("180d", "2a37" to null), service("180a", "2a29" to "Caltenex".toByteArray()))
        for (s in services) {
            shadowOf(gatt).addDiscoverableService(s)
            s.characteristics.forEach { shadowOf(gatt).allowCharacteristicNotification(it) }
        }
        shadowOf(gatt).notifyConnection(watch.device.address)
        idle()

        connection.sendCommand51(1)
        // Both commands are queued before the looper runs. The check below expects only the first
        // of them to have been written.
        connection.sendCommand51(2)
        idle()
        assertArrayEquals(CommandBuilder.build(51, byteArrayOf(1)), shadowOf(gatt).latestWrittenBytes)
        val notify = gatt.getService(uuid("fee7")).getCharacteristic(uuid("fee3"))
        notify.value = CommandBuilder.build(0x33, byteArrayOf(1, 0x10, 0x27, 0, 0x64, 0, 0, 0x88.toByte(), 0x13, 0))
        // Called directly on the app's callback, not through the wrapper, because the wrapper does
        // not forward characteristic changes.
        watch.gattCallback.onCharacteristicChanged(gatt, notify)
        idle()
        assertArrayEquals(CommandBuilder.build(51, byteArrayOf(2)), shadowOf(gatt).latestWrittenBytes)
    }
}
