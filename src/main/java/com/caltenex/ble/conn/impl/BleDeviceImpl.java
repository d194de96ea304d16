package com.caltenex.ble.conn.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.caltenex.ble.conn.BleConnector;
import com.caltenex.ble.conn.CRPBleDevice;

/**
 * Pairs a BluetoothDevice with its own GattCallback and a GattConnector built for that device.
 * Equality and hashing delegate to the wrapped device, so two wrappers of the same device are
 * equal and share a hash bucket.
 */
public class BleDeviceImpl implements CRPBleDevice {
    public GattCallback gattCallback;
    public BluetoothDevice device;
    public BleConnector connector;

    /**
     * The manager argument is not stored. Only the context and device reach the connector.
     */
    public BleDeviceImpl(Context ctx, BluetoothDevice bluetoothDevice, BluetoothManager manager) {
        gattCallback = new GattCallback();
        this.device = bluetoothDevice;
        connector = new GattConnector(ctx, bluetoothDevice);
    }

    @Override
    public int hashCode() {
        return this.device.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BleDeviceImpl)) {
            return false;
        }
        BleDeviceImpl bleDeviceImp = (BleDeviceImpl) obj;
        return this.device.equals(bleDeviceImp.device);
    }
}
