/*
 * Shared connection state: the active and backup GATT handles, the protocol version and the write
 * chunk size, all reached through one mutable static holder instance.
 */
package com.caltenex.ble.conn.config;

import android.bluetooth.BluetoothGatt;

import com.caltenex.ble.conn.type.CRPProtocolVersion;

public class GattConnectionConfig {
    public BluetoothGatt gatt;
    public BluetoothGatt backupGatt;
    public CRPProtocolVersion protocolVersion;
    /**
     * Chunk size starts at 20 bytes until changed, and GattWriteQueue splits each write into
     * pieces of this size.
     */
    public int mtuSize = 20;

    public GattConnectionConfig() {
    }

    public boolean isV2Protocol() {
        return protocolVersion == CRPProtocolVersion.V2;
    }

    public static class ConnectionConfigHolder {
        public static GattConnectionConfig instance = new GattConnectionConfig();
    }
}
