package com.caltenex.ble.conn.listener;

/**
 * Progress of a firmware update; progress is in percent.
 */
public interface CRPBleFirmwareUpgradeListener {
    void onUpgradeProgressChanged(int progress, float speed);

    void onUpgradeCompleted();

    void onError(int errorCode, String message);
}
