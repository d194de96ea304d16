/*
 * Issues step-related commands and reads. sendStepCommand wraps a single command byte in a packet
 * of type 3 and queues it on the shared command scheduler. readStepCharacteristic maps an id from
 * 0x10 to 0x14 to a characteristic in the registered service set and reads it through the shared
 * connection.
 */
package com.caltenex.ble.conn.parser;

import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.conn.command.CommandPacket;
import com.caltenex.ble.conn.command.CommandScheduler;
import com.caltenex.ble.conn.config.GattConnectionConfig;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.service.GattServiceRegistry;
import com.caltenex.ble.conn.service.GattServiceSet;

public class GattStepCommander extends GattOperation {
    public CRPStepChangeListener stepChangeListener;

    public final void sendStepCommand(byte command) {
        byte[] data = {command};
        CommandPacket commandPacket = new CommandPacket(3, data);
        CommandScheduler.CommandSchedulerHolder.instance.enqueue(commandPacket);
    }

    public void readStepCharacteristic(int characteristicId) {
        BluetoothGattCharacteristic characteristic;
        GattServiceSet registry = GattServiceRegistry.GattServiceRegistryHolder.instance.serviceSet;
        // Each path that cannot start a read calls completeCurrent, so the scheduler moves on
        // instead of waiting for a result. This covers a missing service set, an unknown id and an
        // absent characteristic.
        if (registry == null) {
            CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
            return;
        }
        // For example, id 0x12 selects characteristic18. Any id outside 0x10 to 0x14 ends the
        // current command.
        switch (characteristicId) {
            case 0x10:
                characteristic = registry.characteristic16;
                break;
            case 0x11:
                characteristic = registry.characteristic17;
                break;
            case 0x12:
                characteristic = registry.characteristic18;
                break;
            case 0x13:
                characteristic = registry.characteristic19;
                break;
            case 0x14:
                characteristic = registry.characteristic20;
                break;
            default:
                CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
                return;
        }
        if (characteristic == null) {
            CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
            return;
        }
        boolean success = GattConnectionConfig.ConnectionConfigHolder.instance.gatt.readCharacteristic(characteristic);
        // A refused read disconnects the current connection instead of completing the command.
        if (!success) {
            GattOperation.disconnectCurrent();
        }
    }
}
