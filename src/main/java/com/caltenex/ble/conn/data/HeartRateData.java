/*
 * Holds heart rate samples, grouped by hour and split into three series, along with helpers that
 * decode raw heart rate bytes. parseHeartRates turns each byte into an unsigned reading and zeroes
 * readings out of range. truncateAfterIndex zeroes the entries that lie past a cut point derived
 * from the current time. getHeartRateType picks which of the three series a packet belongs to from
 * its first byte.
 */
package com.caltenex.ble.conn.data;

import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;
import com.caltenex.ble.util.DateUtils2;

import helper.SampleAppender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartRateData {
    public Map<Integer, List<Integer>> heartRateByHour = new HashMap<>();
    public Map<Integer, Long> heartRateTimestamps = new HashMap<>();
    public List<Integer> heartRateValues = new ArrayList<>();
    public List<Integer> heartRateSecondValues = new ArrayList<>();
    public List<Integer> heartRateThirdValues = new ArrayList<>();

    public final List<Integer> truncateAfterIndex(List<Integer> list, int index) {
        // The cut point is DateUtils2.currentSeconds divided by index. For example, 3600 and index
        // 300 give 12, so entries 12 onward become 0 in a copy and the input list is left
        // unchanged. An index of zero throws ArithmeticException.
        int cutIndex = DateUtils2.currentSeconds() / index;
        if (list.size() <= cutIndex) {
            return list;
        }
        List<Integer> tempList = new ArrayList<>(list);
        for (int i = cutIndex; i < tempList.size(); i++) {
            tempList.set(i, 0);
        }
        return tempList;
    }

    public final List<Integer> parseHeartRates(byte[] dataBytes) {
        List<Integer> heartRates = new ArrayList<>();
        if (dataBytes == null || dataBytes.length < 1) {
            return heartRates;
        }
        int length = dataBytes.length;
        int bValue;
        // The loop update passes each decoded value, the list, the index and a step of 1 to
        // SampleAppender.appendAndAdvance, and its return value becomes the next index.
        for (int i = 0; i < length; i = SampleAppender.appendAndAdvance(bValue, heartRates, i, 1)) {
            bValue = dataBytes[i] & 0xFF;
            // Readings outside 40 to 200 are stored as 0. For example, 0xC8 (200) is kept and 0xC9
            // (201) becomes 0.
            if (bValue < 40 || bValue > 200) {
                bValue = 0;
            }
        }
        return heartRates;
    }

    public CRPHistoryDynamicRateType getHeartRateType(byte[] heartRateBagBytes) {
        // On the unsigned first byte, 32 and above selects the third series, 16 to 31 the second,
        // and below 16 the first. An empty array throws.
        int value = 0xFF & heartRateBagBytes[0];
        CRPHistoryDynamicRateType crpHistoryDynamicRateType = CRPHistoryDynamicRateType.FIRST_HEART_RATE;
        if (32 <= value) {
            crpHistoryDynamicRateType = CRPHistoryDynamicRateType.THIRD_HEART_RATE;
        } else {
            if (16 <= value) {
                crpHistoryDynamicRateType = CRPHistoryDynamicRateType.SECOND_HEART_RATE;
            }
        }
        return crpHistoryDynamicRateType;
    }
}
