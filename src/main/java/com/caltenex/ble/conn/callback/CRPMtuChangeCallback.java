/*
 * Callback that is told the new MTU when the link's packet size changes.
 */
package com.caltenex.ble.conn.callback;

public interface CRPMtuChangeCallback {
    void onMtuChange(int mtu);
}
