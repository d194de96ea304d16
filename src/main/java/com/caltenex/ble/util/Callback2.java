/*
 * Declares a public interface with no methods, constants or superinterfaces.
 */
package com.caltenex.ble.util;

public interface Callback2 {
}
