package com.realsil.sdk.dfu.checker;

import com.realsil.sdk.dfu.info.DfuEvent;
import com.realsil.sdk.dfu.info.ImageResult;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.model.ImageRequest;

import java.io.IOException;

/**
 * The checks for chips with secure boot; their images carry the same header, so loading is the
 * generic one and sections are checked as for other chips.
 */
public class SecureImageChecker {
    public static ImageResult loadImage(ImageRequest request) throws IOException {
        return GenericImageLoader.loadImage(request);
    }

    public static int checkSection(int bitNumber, ImageData image, DfuEvent device) {
        return SectionChecker.checkSection(bitNumber, image, device);
    }

    public static int checkSection(ImageData image, DfuEvent device) {
        return SectionChecker.checkSection(image, device);
    }
}
