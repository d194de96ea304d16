package com.realsil.sdk.dfu.ota;

import java.util.UUID;

/**
 * The OTA service of a device in normal mode: entering update mode and the versions and info to
 * read first.
 */
public class OtaService {
    public static final UUID ENTER_OTA_MODE_CHARACTERISTIC_UUID = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");
    public static final UUID MAC_ADDR_CHARACTERISTIC_UUID = UUID.fromString("0000ffd2-0000-1000-8000-00805f9b34fb");
    public static final UUID PATCH_VERSION_CHARACTERISTIC_UUID = UUID.fromString("0000ffd3-0000-1000-8000-00805f9b34fb");
    public static final UUID APP_VERSION_CHARACTERISTIC_UUID = UUID.fromString("0000ffd4-0000-1000-8000-00805f9b34fb");
    public static final UUID PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID = UUID.fromString("0000ffd5-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /** Written to the enter-OTA characteristic to switch the device to update mode. */
    public static final byte[] ENTER_OTA_MODE_COMMAND = {0x01};
}
