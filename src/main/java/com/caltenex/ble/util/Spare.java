/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.caltenex.ble.util;

public class Spare {
}
