package com.realsil.sdk.dfu.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one GATT link per device address, so several tasks can share a link.
 */
public class GattLayer {
    public final Context context;
    public final BluetoothAdapter adapter;
    public final Map<String, BluetoothGatt> gattMap = new HashMap<>();
    private final Map<String, BluetoothGattCallback> callbacks = new HashMap<>();

    public GattLayer(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void registerCallback(String address, BluetoothGattCallback callback) {
        callbacks.put(address, callback);
    }

    /** Opens the link over [transport] (2 is LE) unless one is open. */
    public void connect(String address, int transport, BluetoothGattCallback callback) {
        if (gattMap.containsKey(address) || adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        gattMap.put(address, adapter.getRemoteDevice(address).connectGatt(context, false, callback, transport));
    }
}
