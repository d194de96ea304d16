/*
 * Empty subclass of EcgMeasureBase that adds no fields or methods.
 */
package com.caltenex.ble.conn.data.ecg;

public class EcgMeasureVariantB extends EcgMeasureBase {
}
