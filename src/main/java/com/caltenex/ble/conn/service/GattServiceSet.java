/*
 * Resolves the watch's characteristics once from a discovered service list, pairing a GattUuids
 * service id with a characteristic id for each field. Every lookup is independent, so a missing
 * service or characteristic leaves only that field null. Aliases such as
 * defaultWriteCharacteristic and characteristic16 hold the same objects as other fields, not
 * copies.
 */
package com.caltenex.ble.conn.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.caltenex.ble.conn.constant.GattUuids;

import java.util.List;
import java.util.UUID;

/**
 * The watch's characteristics by role; one the watch lacks is null. characteristic16 to 20 are
 * the ones read by id: steps, battery, model, software revision, manufacturer.
 */
public class GattServiceSet {
    public final BluetoothGattCharacteristic notifyCharacteristic;
    public final BluetoothGattCharacteristic writeCharacteristic;
    public final BluetoothGattCharacteristic heartRateCharacteristic;
    public final BluetoothGattCharacteristic stepCharacteristic;
    public final BluetoothGattCharacteristic batteryCharacteristic;
    public final BluetoothGattCharacteristic customNotifyCharacteristic;

    public final BluetoothGattCharacteristic defaultWriteCharacteristic;
    /**
     * Lookups of fee5 and fee6 in the watch service; null on watches without them.
     */
    public final BluetoothGattCharacteristic writeCharacteristicV1;
    public final BluetoothGattCharacteristic writeCharacteristicV2;

    public final BluetoothGattCharacteristic characteristic16;
    public final BluetoothGattCharacteristic characteristic17;
    public final BluetoothGattCharacteristic characteristic18;
    public final BluetoothGattCharacteristic characteristic19;
    public final BluetoothGattCharacteristic characteristic20;

    public GattServiceSet(List<BluetoothGattService> services) {
        notifyCharacteristic = find(services, GattUuids.watchService, GattUuids.notifyCharacteristic);
        writeCharacteristic = find(services, GattUuids.watchService, GattUuids.writeCharacteristic);
        heartRateCharacteristic = find(services, GattUuids.heartRateService, GattUuids.heartRateCharacteristic);
        stepCharacteristic = find(services, GattUuids.watchService, GattUuids.stepCharacteristic);
        batteryCharacteristic = find(services, GattUuids.batteryService, GattUuids.batteryCharacteristic);
        customNotifyCharacteristic = find(services, GattUuids.watchService, GattUuids.customNotifyCharacteristic);

        // Reuses a field set above. Java's definite-assignment rule means these alias lines must
        // stay after the fields they copy.
        defaultWriteCharacteristic = writeCharacteristic;
        writeCharacteristicV1 = find(services, GattUuids.watchService, GattUuids.fileWriteCharacteristic);
        writeCharacteristicV2 = find(services, GattUuids.watchService, GattUuids.largeWriteCharacteristic);

        characteristic16 = stepCharacteristic;
        characteristic17 = batteryCharacteristic;
        characteristic18 = find(services, GattUuids.deviceInfoService, GattUuids.modelCharacteristic);
        characteristic19 = find(services, GattUuids.deviceInfoService, GattUuids.softwareRevisionCharacteristic);
        characteristic20 = find(services, GattUuids.deviceInfoService, GattUuids.manufacturerCharacteristic);
    }

    /**
     * Scans services in list order and returns the first matching characteristic. If a service
     * with the right id lacks it, later services with the same id are still tried.
     */
    private static BluetoothGattCharacteristic find(List<BluetoothGattService> services, UUID service, UUID characteristic) {
        for (BluetoothGattService gattService : services) {
            // Comparing from the constant side keeps a service with a null UUID from throwing.
            if (service.equals(gattService.getUuid())) {
                BluetoothGattCharacteristic found = gattService.getCharacteristic(characteristic);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no service holds the characteristic. A null services list throws
        // NullPointerException in the loop instead.
        return null;
    }
}
