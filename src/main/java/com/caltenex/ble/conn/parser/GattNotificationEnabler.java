/*
 * Turns on notifications for GATT characteristics. enableNotification enables local notification
 * and then writes the client configuration descriptor. It disconnects the current shared
 * connection when either step fails. enableAll applies this to the first characteristic in the
 * list.
 */
package com.caltenex.ble.conn.parser;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.caltenex.ble.conn.constant.GattUuids;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class GattNotificationEnabler extends GattOperation {
    public List<BluetoothGattCharacteristic> characteristics;
    public boolean enabled = false;

    public static boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        if (gatt != null && (characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            boolean notificationEnabled = gatt.setCharacteristicNotification(characteristic, true);
            if (notificationEnabled) {
                UUID descriptorUuid = GattUuids.clientConfigUuid;
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // A true result from writeDescriptor only means the write was started; the
                    // device's answer arrives later through the GATT callback.
                    boolean writeResult = gatt.writeDescriptor(descriptor);
                    success = writeResult;
                }
            }
            // A missing descriptor also leaves success false, so it triggers the disconnect too. A
            // null gatt skips all of this and returns false without disconnecting.
            if (!success) {
                GattOperation.disconnectCurrent();
            }
        }
        return success;
    }

    public boolean enableAll(BluetoothGatt gatt) {
        boolean result;
        // An empty list counts as success for this step.
        if (!characteristics.isEmpty()) {
            BluetoothGattCharacteristic first = characteristics.get(0);
            Objects.toString(first.getUuid());
            result = enableNotification(gatt, first);
        } else {
            result = true;
        }
        if (!result) {
            return false;
        }
        // After the first step succeeds, the method returns true only when the list is empty.
        if (!characteristics.isEmpty()) {
            return false;
        }
        return true;
    }
}
