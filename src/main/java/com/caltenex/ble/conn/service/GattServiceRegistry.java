package com.caltenex.ble.conn.service;

/**
 * The characteristics found on the connected watch.
 */
public class GattServiceRegistry {
    public GattServiceSet serviceSet;

    public static class GattServiceRegistryHolder {
        public static final GattServiceRegistry instance = new GattServiceRegistry();
    }
}
