package com.caltenex.ble.conn.callback;

/**
 * The kind of firmware update the watch takes.
 */
public interface CRPDeviceDfuTypeCallback {
    void onDfuType(int dfuType);
}
