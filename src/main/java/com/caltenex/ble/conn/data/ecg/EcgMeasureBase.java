/*
 * Declares an abstract base class with no members, extended by two variants.
 */
package com.caltenex.ble.conn.data.ecg;

public abstract class EcgMeasureBase {
}
