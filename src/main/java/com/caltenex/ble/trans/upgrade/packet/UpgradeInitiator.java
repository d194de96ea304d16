/*
 * Firmware-transfer TransInitiator; all of its packet handling is inherited.
 */
package com.caltenex.ble.trans.upgrade.packet;

import com.caltenex.ble.transfer.TransInitiator;

/**
 * The transfer of firmware.
 */
public class UpgradeInitiator extends TransInitiator {

    /**
     * A single shared instance, created when Holder is first used.
     */
    public static class Holder {
        public static final UpgradeInitiator instance = new UpgradeInitiator();
    }
}
