/*
 * Holds one nested enum listing four compression types: ORIGINAL, LZO, RGB_LINE and AVATAR.
 */
package com.caltenex.ble.device.timeout.codec;

public class CompressionFormat {

    public enum CompressionType {
        ORIGINAL,
        LZO,
        RGB_LINE,
        AVATAR
    }

}
