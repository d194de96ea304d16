/*
 * Declares a class whose only member is an empty public no-argument constructor.
 */
package com.caltenex.ble.util;

public class Constants {

    public Constants() {
    }
}
