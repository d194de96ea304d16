package com.caltenex.ble.trans.upgrade.packet;

/**
 * A transfer answer of the watch: byte 0 is the status, the rest its data.
 */
public class CRPUpgradePacket {
    public final byte[] data;

    public CRPUpgradePacket(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /** -1 for an empty answer. */
    public int getStatus() {
        return data.length > 0 ? data[0] & 0xFF : -1;
    }
}
