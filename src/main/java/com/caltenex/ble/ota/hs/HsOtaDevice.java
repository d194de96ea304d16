package com.caltenex.ble.ota.hs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

/**
 * The GATT events of a watch in firmware update mode; [connected] follows the link.
 */
public class HsOtaDevice extends BluetoothGattCallback {
    public boolean connected;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        connected = newState == BluetoothProfile.STATE_CONNECTED;
        if (connected) {
            gatt.discoverServices();
        }
    }
}
