/*
 * Disconnects a GATT connection by posting the call to the main-thread handler instead of running
 * it on the caller's thread. A null handle makes the posted task do nothing.
 */
package com.caltenex.ble.conn.parser;

import android.bluetooth.BluetoothGatt;

import com.caltenex.ble.conn.handler.MainThreadHolder;

public class GattDisconnector {
    public static synchronized void disconnectDelayed(final BluetoothGatt gatt) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BluetoothGatt bluetoothGatt = gatt;
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                }
            }
        };
        // A zero delay still defers the disconnect until the main looper runs the task.
        long duration = 0;
        MainThreadHolder.mainHandler.postDelayed(runnable, duration);
    }
}
