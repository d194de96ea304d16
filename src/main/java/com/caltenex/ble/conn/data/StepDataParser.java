/*
 * Decodes a step payload made of 3-byte fields into a step info object: step count, calories and
 * distance in that order. A fourth field at offset 9 is read when the payload is longer than 9
 * bytes.
 */
package com.caltenex.ble.conn.data;

import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.util.ByteUtils;

public class StepDataParser {
    /**
     * Returns null for empty input, length not a multiple of 3 or fewer than 9 bytes; fields are 3-byte values.
     */
    public static CRPStepInfo parseStep(byte[] stepBytes) {
        if (ByteUtils.isEmpty(stepBytes) || stepBytes.length % 3 != 0 || stepBytes.length < 9) {
            return null;
        }
        int TOTAL_COUNT_LENGTH = 3;
        byte[] bytes = new byte[TOTAL_COUNT_LENGTH];
        // One 3-byte buffer is reused for every field, and each copy overwrites it fully before
        // conversion.
        System.arraycopy(stepBytes, 0, bytes, 0, TOTAL_COUNT_LENGTH);
        int stepCount = ByteUtils.bytesToInt(bytes);
        System.arraycopy(stepBytes, TOTAL_COUNT_LENGTH, bytes, 0, TOTAL_COUNT_LENGTH);
        int caloryCount = ByteUtils.bytesToInt(bytes);
        System.arraycopy(stepBytes, 6, bytes, 0, TOTAL_COUNT_LENGTH);
        int distance = ByteUtils.bytesToInt(bytes);
        // If any of the three values is zero, all three are reported as zero. For example, 500
        // steps with distance 0 yields 0, 0, 0.
        if (stepCount == 0 || distance == 0 || caloryCount == 0) {
            stepCount = 0;
            distance = 0;
            caloryCount = 0;
        }
        CRPStepInfo crpStepInfo = new CRPStepInfo(stepCount, caloryCount, distance);
        int FLOOR_COUNT_OFFSET = 9;
        if (FLOOR_COUNT_OFFSET < stepBytes.length) {
            System.arraycopy(stepBytes, FLOOR_COUNT_OFFSET, bytes, 0, TOTAL_COUNT_LENGTH);
            ByteUtils.bytesToInt(bytes);
        }
        return crpStepInfo;
    }
}
