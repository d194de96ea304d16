/*
 * Holds a fixed 48-slot float buffer and a growable list of float samples.
 */
package com.caltenex.ble.conn.data;

import java.util.ArrayList;
import java.util.List;

public class SensorSampleData {
    public final float[] sampleBuffer = new float[48];
    public List<Float> sampleList = new ArrayList<>();
}
