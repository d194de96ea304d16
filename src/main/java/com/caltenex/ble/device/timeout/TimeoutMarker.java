/*
 * Declares a class whose only member is an empty public no-argument constructor.
 */
package com.caltenex.ble.device.timeout;

public class TimeoutMarker {

    public  TimeoutMarker() {
    }
}
