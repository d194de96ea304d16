/*
 * Reads a firmware version from header bytes. The version comes from bytes 0 and 1, and a header
 * of exactly four bytes also sets extraVersion from bytes 2 and 3.
 */
package com.caltenex.ble.trans.upgrade.firmware;

import com.caltenex.ble.util.ByteUtils;

/**
 * OTA 固件升级时的版本信息
 */
public class FirmwareHeader {
    public byte[] data;
    public int extraVersion = 0x00;

    public FirmwareHeader(byte[] data) {
        this.data = data;
    }

    public int getVersion() {
        // A null array or one shorter than two bytes returns -1. Lengths other than four leave
        // extraVersion at its current value.
        if (data == null || data.length < 2) {
            return -1;
        }
        if (data.length == 4) {
            extraVersion = ByteUtils.bytesToShort(data[2], data[3]);
        }
        return ByteUtils.bytesToShort(data[0], data[1]);
    }
}
