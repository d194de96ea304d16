package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPStepInfo;

public interface CRPStepChangeListener {
    void onStepChange(CRPStepInfo stepInfo);

    /** daysAgo is 1 for yesterday, 2 for the day before. */
    void onPastStepChange(int daysAgo, CRPStepInfo stepInfo);
}
