package com.caltenex.ble.conn.type;

/**
 * Which of the three stored heart-rate records a history packet holds; value is the record's first
 * byte bucket (below 16, 16 to 31, 32 and above).
 */
public enum CRPHistoryDynamicRateType {
    FIRST_HEART_RATE((byte) 0x00),
    SECOND_HEART_RATE((byte) 0x10),
    THIRD_HEART_RATE((byte) 0x20);

    private final byte value;

    CRPHistoryDynamicRateType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
