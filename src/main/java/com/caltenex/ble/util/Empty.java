/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.caltenex.ble.util;

public final class Empty {
}
