package com.caltenex.ble.conn.listener;

/**
 * States are BluetoothProfile.STATE_* values.
 */
public interface CRPBleConnectionStateListener {
    void onConnectionStateChange(int state);
}
