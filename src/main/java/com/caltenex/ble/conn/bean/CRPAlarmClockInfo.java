package com.caltenex.ble.conn.bean;

/**
 * One alarm of the watch; repeat is a weekday bit mask, 127 every day, 0 once.
 */
public class CRPAlarmClockInfo {
    public final int id;
    public final int hour;
    public final int minute;
    public final int repeat;
    public final boolean enable;

    public CRPAlarmClockInfo(int id, int hour, int minute, int repeat, boolean enable) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.enable = enable;
    }
}
