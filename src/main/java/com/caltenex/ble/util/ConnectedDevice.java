package com.caltenex.ble.util;

/**
 * The address of the device the app last connected to.
 */
public class ConnectedDevice {
    public static String address;
}
