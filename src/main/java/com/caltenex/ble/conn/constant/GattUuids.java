/*
 * Builds the watch's service and characteristic UUIDs from 16-bit short ids on the Bluetooth base
 * UUID. GattServiceSet looks each characteristic up by a pair of these ids.
 */
package com.caltenex.ble.conn.constant;

import java.util.UUID;

/**
 * The services and characteristics of the watch.
 */
public class GattUuids {
    /**
     * Standard id of the client characteristic configuration descriptor.
     */
    public static final UUID clientConfigUuid = uuid("2902");

    /**
     * GattServiceSet looks up every fee-prefixed characteristic below inside this service.
     */
    public static final UUID watchService = uuid("fee7");
    public static final UUID stepCharacteristic = uuid("fee1");
    public static final UUID writeCharacteristic = uuid("fee2");
    public static final UUID notifyCharacteristic = uuid("fee3");
    public static final UUID customNotifyCharacteristic = uuid("fee4");
    public static final UUID fileWriteCharacteristic = uuid("fee5");
    public static final UUID largeWriteCharacteristic = uuid("fee6");

    /**
     * Standard Bluetooth services; each characteristic is looked up only within the service listed
     * above it.
     */
    public static final UUID heartRateService = uuid("180d");
    public static final UUID heartRateCharacteristic = uuid("2a37");
    public static final UUID batteryService = uuid("180f");
    public static final UUID batteryCharacteristic = uuid("2a19");
    public static final UUID deviceInfoService = uuid("180a");
    public static final UUID modelCharacteristic = uuid("2a24");
    public static final UUID softwareRevisionCharacteristic = uuid("2a28");
    public static final UUID manufacturerCharacteristic = uuid("2a29");

    /** A 16-bit id on the Bluetooth base UUID. */
    private static UUID uuid(String shortId) {
        // shortId is expected as four hex digits, so uuid("180d") gives
        // 0000180d-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}
