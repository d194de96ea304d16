package com.caltenex.ble.conn.bean;

/**
 * How a watch face image is laid out and packed.
 */
public class CRPWatchFaceLayoutInfo {

    public enum CompressionType {
        ORIGINAL(0),
        LZO(1),
        RGB_DEDUPLICATION(2),
        RGB_LINE(3);

        private final int value;

        CompressionType(int value) {
            this.value = value;
        }

        /** Unknown values count as uncompressed. */
        public static CompressionType valueOf(int value) {
            for (CompressionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ORIGINAL;
        }
    }
}
