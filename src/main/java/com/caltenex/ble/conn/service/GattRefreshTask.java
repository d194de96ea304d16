package com.caltenex.ble.conn.service;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

/**
 * Clears the phone's cached services of the watch, then discovers them anew.
 */
public class GattRefreshTask implements Runnable {
    public final GattServiceRegistry registry;
    public final BluetoothGatt gatt;

    public GattRefreshTask(GattServiceRegistry registry, BluetoothGatt gatt) {
        this.registry = registry;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        registry.serviceSet = null;
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            refresh.invoke(gatt);
        } catch (Exception e) {
            // Refresh is hidden API; without it the cached services are used.
        }
        gatt.discoverServices();
    }
}
