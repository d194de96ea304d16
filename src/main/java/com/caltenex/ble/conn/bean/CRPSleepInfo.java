package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * One night: minutes in each sleep state (0 awake, 1 light, 2 deep) and the state changes.
 */
public class CRPSleepInfo {
    public int state0Minutes;
    public int state1Minutes;
    public int state2Minutes;
    public List<DetailBean> details;

    /** One stretch in one state. */
    public static class DetailBean {
    }
}
