/*
 * Decodes sleep records of three bytes each (state, hour, minute) into per-state minute totals and
 * a detail list. parseSleep walks the records in order. Each record closes the interval opened by
 * the previous one and passes it to addSleepDetail, which adds the duration to the matching
 * state's total and appends a detail entry. For live data, where isHistory is false, a final
 * non-zero state is extended up to the current clock time.
 */
package com.caltenex.ble.conn.data;

import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.util.DateUtils3;

import java.util.ArrayList;

public class SleepDataParser {
    /**
     * Only states 0, 1 and 2 add to a minute total, but every call appends a detail entry,
     * whatever the state. The details list is created on first use.
     */
    public static void addSleepDetail(CRPSleepInfo crpSleepInfo, int sleepState, int startHour, int startMinute, int endHour, int endMinute, int duration) {
        if (sleepState != 0) {
            if (sleepState != 1) {
                if (sleepState == 2) {
                    crpSleepInfo.state2Minutes += duration;
                }
            } else {
                crpSleepInfo.state1Minutes += duration;
            }
        } else {
            crpSleepInfo.state0Minutes += duration;
        }
        CRPSleepInfo.DetailBean detailBean = new CRPSleepInfo.DetailBean();
        if (crpSleepInfo.details == null) {
            crpSleepInfo.details = new ArrayList<>();
        }
        crpSleepInfo.details.add(detailBean);
    }

    // Each record is 3 bytes: state, hour, minute
    public static CRPSleepInfo parseSleep(byte[] sleepBytes, boolean isHistory) {
        CRPSleepInfo crpSleepInfo = new CRPSleepInfo();
        // A null array or a length not divisible by 3 returns an empty info object rather than
        // null.
        if (sleepBytes == null || sleepBytes.length % 3 != 0) {
            return crpSleepInfo;
        }
        int length = sleepBytes.length;
        byte[] record = new byte[3];
        int offset = 0;
        byte prevState = -1;
        byte prevHour = 0;
        byte prevMinute = 0;
        while (offset < length) {
            System.arraycopy(sleepBytes, offset, record, 0, 3);
            byte hour = record[1];
            byte minute = record[2];
            // Gives minutes since the previous record and adds 24 hours when the hour wraps past
            // midnight. For example, 23:30 to 01:15 gives (25 - 23) * 60 + 15 - 30 = 105.
            int duration = ((prevHour > hour ? hour + 24 : hour) - prevHour) * 60 + minute - prevMinute;
            // prevState starts at -1, so the first record only opens an interval and records
            // nothing.
            if (prevState >= 0) {
                addSleepDetail(crpSleepInfo, prevState, prevHour, prevMinute, hour, minute, duration);
            }
            byte state = record[0];
            // Only the last record of live data with a non-zero state gets this extra interval,
            // measured from its time to now with the same midnight wrap.
            if (!isHistory && offset == length - 3 && state != 0) {
                int nowHour = Integer.parseInt(DateUtils3.formatNow("HH"));
                int nowMinute = Integer.parseInt(DateUtils3.formatNow("mm"));
                addSleepDetail(crpSleepInfo, state, hour, minute, nowHour, nowMinute,
                        ((hour > nowHour ? nowHour + 24 : nowHour) - hour) * 60 + nowMinute - minute);
            }
            offset += 3;
            prevHour = hour;
            prevMinute = minute;
            prevState = state;
        }
        return crpSleepInfo;
    }
}
