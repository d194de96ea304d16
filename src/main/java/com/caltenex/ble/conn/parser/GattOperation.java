/*
 * Base for GATT operations. disconnectCurrent disconnects whichever handle the shared connection
 * config holds at call time.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.config.GattConnectionConfig;

public abstract class GattOperation {
    public static void disconnectCurrent() {
        GattDisconnector.disconnectDelayed(GattConnectionConfig.ConnectionConfigHolder.instance.gatt);
    }
}
