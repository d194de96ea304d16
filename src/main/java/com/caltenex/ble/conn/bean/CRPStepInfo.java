package com.caltenex.ble.conn.bean;

/**
 * One day's totals; distance is in metres.
 */
public class CRPStepInfo {
    public int steps;
    public int calories;
    public int distance;

    public CRPStepInfo(int steps, int calories, int distance) {
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }
}
