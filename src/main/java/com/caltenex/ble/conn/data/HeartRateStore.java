package com.caltenex.ble.conn.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate values measured once on request.
 */
public class HeartRateStore {
    public final List<Integer> onceMeasured = new ArrayList<>();
}
