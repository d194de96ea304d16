package com.caltenex.ble.conn.bean;

/**
 * One exercise recorded on the watch; times are epoch milliseconds, distance is in metres.
 */
public class CRPMovementHeartRateInfo {
    public int type;
    public long startTime;
    public long endTime;
    public int steps;
    public int distance;
    public int calories;
}
