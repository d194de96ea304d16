package com.caltenex.ble.conn.manufacturer;

import android.bluetooth.BluetoothProfile;

/**
 * Reports the link as connected once the watch has named its manufacturer; a watch that names none
 * is dropped. Checked once per link.
 */
public class ManufacturerChecker {
    public ConnectionStateRelay stateRelay;
    public boolean checked;

    public void check(String manufacturer) {
        if (checked || stateRelay == null) {
            return;
        }
        checked = true;
        boolean known = manufacturer != null && !manufacturer.trim().isEmpty();
        stateRelay.relay(known ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
    }

    public static class Holder {
        public static final ManufacturerChecker instance = new ManufacturerChecker();
    }
}
