package com.caltenex.ble.transfer;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.ble.trans.upgrade.packet.CRPUpgradePacket;

/**
 * Drives one kind of transfer from the watch's answers: status 0 means the last part arrived,
 * anything else stops the transfer.
 */
public abstract class TransInitiator {
    public CRPBleFirmwareUpgradeListener listener;
    public int progress;

    public void onPacketReceived(CRPUpgradePacket packet) {
        if (listener == null) {
            return;
        }
        if (packet.getStatus() == 0) {
            if (packet.data.length > 1) {
                progress = packet.data[1] & 0xFF;
                listener.onUpgradeProgressChanged(progress, 0);
            }
            if (progress >= 100) {
                listener.onUpgradeCompleted();
            }
        } else {
            listener.onError(packet.getStatus(), "Transfer stopped by the device");
        }
    }
}
