package com.caltenex.ble.ota.hs;

/**
 * The update link of one device.
 */
public class HsOtaConnection implements OtaConnection {
    public final HsOtaDevice device;

    public HsOtaConnection(HsOtaDevice device) {
        this.device = device;
    }
}
