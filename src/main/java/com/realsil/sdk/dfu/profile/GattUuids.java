/*
 * Constant UUIDs used during an update; the nested class pairs the standard Device Information
 * service with its PnP ID characteristic.
 */
package com.realsil.sdk.dfu.profile;

import java.util.UUID;

/**
 * The GATT services and descriptors of an update.
 */
public class GattUuids {
    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");
    /**
     * The standard Client Characteristic Configuration descriptor, which is written to turn
     * notifications on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static class DeviceInformation {
        public static final UUID SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        public static final UUID PNP_ID_CHARACTERISTIC_UUID = UUID.fromString("00002a50-0000-1000-8000-00805f9b34fb");
    }
}
