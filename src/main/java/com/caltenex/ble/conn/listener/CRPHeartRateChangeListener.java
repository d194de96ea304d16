/*
 * Callbacks through which heart-rate readings reach the app: live and single measurements,
 * movement, whole-day and stored history records.
 */
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;

import java.util.List;

public interface CRPHeartRateChangeListener {
    /** A live value while measuring. */
    void onMeasuring(int heartRate);

    void onMovementHeartRate(List<CRPMovementHeartRateInfo> movementHeartRates);

    /** The values of a whole day. */
    void onHeartRateInfo(CRPHeartRateInfo heartRateInfo);

    /**
     * The final value of a single measurement.
     */
    void onOnceMeasureComplete(int heartRate);

    /**
     * type tells which of the three stored records the info belongs to.
     */
    void onHistoryHeartRate(CRPHistoryDynamicRateType type, CRPHeartRateInfo heartRateInfo);
}
