package com.realsil.sdk.dfu.profile;

/**
 * A task that updates a device through the OTA and DFU GATT services.
 */
public interface OtaProfile {
}
