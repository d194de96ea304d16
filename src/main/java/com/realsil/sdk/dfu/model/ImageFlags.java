package com.realsil.sdk.dfu.model;

/**
 * The file indicator has one bit per image bank bit; a cleared bit leaves that image out.
 */
public class ImageFlags {
    public static boolean isEnabled(int fileIndicator, int bitNumber) {
        return bitNumber < 32 && ((fileIndicator >>> bitNumber) & 1) == 1;
    }
}
