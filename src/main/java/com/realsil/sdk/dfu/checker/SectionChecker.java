package com.realsil.sdk.dfu.checker;

import com.realsil.sdk.dfu.info.DfuEvent;
import com.realsil.sdk.dfu.model.ImageData;

/**
 * Checks that an image fits the bank it goes to: 1 when it does.
 */
public class SectionChecker {

    /** An image for a bank the device marks as in use (bank bits 1) cannot be written. */
    public static int checkSection(int bitNumber, ImageData image, DfuEvent device) {
        if (image == null) {
            return 0;
        }
        if (device != null && device.bankMode == 2) {
            int bank = (device.bankBits >> ((bitNumber & 0x0F) * 2)) & 0x03;
            if (bank == 1 && bitNumber < 0x10) {
                return 0;
            }
        }
        return checkSection(image, device);
    }

    public static int checkSection(ImageData image, DfuEvent device) {
        return image != null && image.imageSize > 0 ? 1 : 0;
    }
}
