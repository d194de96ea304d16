package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * Heart-rate values of one period, one value each timeInterval minutes from startTime (epoch ms).
 */
public class CRPHeartRateInfo {
    public long startTime;
    public List<Integer> heartRateList;
    public int timeInterval;
    public HeartRateType heartRateType;

    public CRPHeartRateInfo(long startTime, List<Integer> heartRateList, int timeInterval, HeartRateType heartRateType) {
        this.startTime = startTime;
        this.heartRateList = heartRateList;
        this.timeInterval = timeInterval;
        this.heartRateType = heartRateType;
    }

    public enum HeartRateType {
        TODAY_HEART_RATE,
        YESTERDAY_HEART_RATE,
        PART_HEART_RATE
    }
}
