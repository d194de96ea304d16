package com.caltenex.ble.conn.listener;

/**
 * State 1: a file command was sent completely.
 */
public interface CRPBleSendStateListener {
    void onSendStateChanged(int state);
}
