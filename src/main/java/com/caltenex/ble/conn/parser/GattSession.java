/*
 * Subclass of GattOperation with one shared instance kept in a nested static field.
 */
package com.caltenex.ble.conn.parser;

public class GattSession extends GattOperation {
    public GattSession() {
    }

    public static class GattSessionHolder {
        public static GattSession instance = new GattSession();
    }
}
