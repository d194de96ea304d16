package com.caltenex.ble.device;

/**
 * A part of the device SDK that can be plugged into a connection.
 */
public abstract class BaseModule {
}
