/*
 * Declares a class whose only member is an empty public no-argument constructor.
 */
package com.caltenex.ble.device.timeout.codec.format;

public class Header {

    public Header() {
    }
}
