/*
 * Wraps an app's GATT callback so that each of the five overridden callbacks is posted to the main
 * looper instead of being called in line. A test installs the wrapper as the stack's callback and
 * then idles the looper to deliver the answers. Callbacks that are not overridden, such as
 * characteristic changes, fall to BluetoothGattCallback's empty defaults and never reach app.
 */
package com.caltenex.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Handler
import android.os.Looper

/** The phone's Bluetooth stack answers [app] on its own, after the call that asked returns, as on a device. */
fun answeredLater(app: BluetoothGattCallback): BluetoothGattCallback {
    val main = Handler(Looper.getMainLooper())
    return object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, s: Int, n: Int) { main.post { app.onConnectionStateChange(g, s, n) } }
        override fun onServicesDiscovered(g: BluetoothGatt, s: Int) { main.post { app.onServicesDiscovered(g, s) } }
        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, s: Int) { main.post { app.onCharacteristicRead(g, c, s) } }
        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, s: Int) { main.post { app.onCharacteristicWrite(g, c, s) } }
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, s: Int) { main.post { app.onDescriptorWrite(g, d, s) } }
    }
}
