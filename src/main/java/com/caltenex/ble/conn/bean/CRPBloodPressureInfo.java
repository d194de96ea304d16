package com.caltenex.ble.conn.bean;

/**
 * Blood pressure readings.
 */
public class CRPBloodPressureInfo {

    /** One reading in mmHg. */
    public static class BpBean {
        public int systolic;
        public int diastolic;
    }
}
