/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.caltenex.ble.conn.data.ecg;

public class EcgMeasureHolder {
}
