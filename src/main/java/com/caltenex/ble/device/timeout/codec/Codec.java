/*
 * Declares a public interface with no methods, constants or superinterfaces.
 */
package com.caltenex.ble.device.timeout.codec;

public interface Codec {
}
