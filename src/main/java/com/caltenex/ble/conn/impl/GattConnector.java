/*
 * Opens a GATT connection for one device and wires the callback's parser and step commander into a
 * BleConnectionImpl and into the CommandScheduler singleton. The BluetoothGatt is kept in the
 * GattConnectionConfig singleton. OTA connections open a separate GATT with the HsOtaDevice as
 * callback and store it as backupGatt. Release disconnects through GattOperation.
 */
package com.caltenex.ble.conn.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

import com.caltenex.ble.conn.BleConnector;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.config.GattConnectionConfig;
import com.caltenex.ble.conn.parser.GattOperation;
import com.caltenex.ble.conn.parser.GattStepCommander;
import com.caltenex.ble.conn.command.CommandScheduler;
import com.caltenex.ble.ota.hs.HsOtaConnection;
import com.caltenex.ble.ota.hs.HsOtaDevice;
import com.caltenex.ble.ota.hs.OtaConnection;

public class GattConnector implements BleConnector {

    /**
     * One connection object per connector. Each connect call overwrites its fields.
     */
    public BleConnectionImpl connection = new BleConnectionImpl();
    public BluetoothDevice device;
    public Context context;

    public GattConnector(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public final BluetoothGatt connectGatt(BluetoothGattCallback callback) {
        BluetoothGatt gatt;
        // Android 6.0 and later passes transport 2, BluetoothDevice.TRANSPORT_LE, to force a BLE
        // link. autoConnect false requests a direct connection attempt.
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, false, callback, 2);
        } else {
            gatt = device.connectGatt(context, false, callback);
        }
        return gatt;
    }

    @Override
    public CRPBleConnection connect(GattCallback gattCallback) {
        // connectGatt returns at once. Connection events arrive later on the GattCallback, so the
        // returned connection is usable before the link is up.
        BluetoothGatt gatt = connectGatt(gattCallback);
        GattConnectionConfig.ConnectionConfigHolder.instance.gatt = gatt;
        connection.gattCallback = gattCallback;
        GattStepCommander stepCommandController = gattCallback.stepCommandController;
        connection.statusTracker = stepCommandController;
        connection.measurementListeners = gattCallback.measurementHolder;
        // The scheduler shares the same step commander that the callback and the connection use.
        CommandScheduler.CommandSchedulerHolder.instance.stepCommander = stepCommandController;
        return connection;
    }

    @Override
    public OtaConnection connectOta(HsOtaDevice hsOtaDevice) {
        BluetoothGatt gatt = connectGatt(hsOtaDevice);
        // Stored separately from the main gatt, so the OTA link does not replace it.
        GattConnectionConfig.ConnectionConfigHolder.instance.backupGatt = gatt;
        return new HsOtaConnection(hsOtaDevice);
    }

    @Override
    public void release() {
        GattOperation.disconnectCurrent();
    }
}
