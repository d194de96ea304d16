/*
 * Holds a BluetoothAdapter, which may be null, in a public final field that only the constructor
 * sets.
 */
package com.caltenex.ble.adapter;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.Nullable;

/**
 * 持有 BluetoothAdapter
 */
public class BluetoothAdapterHolder {

    public final BluetoothAdapter adapter;

    public BluetoothAdapterHolder(@Nullable BluetoothAdapter bluetoothAdapter) {
        this.adapter = bluetoothAdapter;
    }
}
