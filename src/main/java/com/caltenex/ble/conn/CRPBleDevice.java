package com.caltenex.ble.conn;

/**
 * A device found by the SDK's client; its connector opens the link.
 */
public interface CRPBleDevice {
}
