package com.caltenex.ble.conn.manufacturer;

import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;

/**
 * Passes a connection state on to the app's listener, if any.
 */
public class ConnectionStateRelay {
    public final CRPBleConnectionStateListener listener;

    public ConnectionStateRelay(CRPBleConnectionStateListener listener) {
        this.listener = listener;
    }

    public void relay(int state) {
        if (listener != null) {
            listener.onConnectionStateChange(state);
        }
    }
}
