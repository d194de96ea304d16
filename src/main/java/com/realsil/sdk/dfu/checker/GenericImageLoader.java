/*
 * Builds an ImageResult from one image file read at offset 0. The loaded image always goes into
 * allImages, and into validImages unless the version check rejects it.
 */
package com.realsil.sdk.dfu.checker;

import com.realsil.sdk.dfu.info.ImageResult;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.model.ImageRequest;
import com.realsil.sdk.dfu.utils.FileUtils;

import java.io.IOException;

/**
 * Loads a single image file for chips without banks.
 */
public class GenericImageLoader {
    public static ImageResult loadImage(ImageRequest request) throws IOException {
        ImageResult result = new ImageResult();
        // Set even for a file under five bytes, which yields empty lists.
        result.path = request.path;
        result.fileName = FileUtils.getFileName(request.path);
        // With icCheckEnabled the chip type comes from the file header; otherwise a nonzero
        // request.icType overrides it.
        ImageData image = ImageChecker.loadFileImage(request.icType, request.path, 0L, request.icCheckEnabled);
        if (image != null) {
            result.icType = image.icType;
            result.version = image.version;
            result.allImages.add(image);
            // checkImageVersion returns 1 only for a version above zero, so a header version of 0
            // keeps the image out of validImages.
            if (!request.versionCheckEnabled || ImageChecker.checkImageVersion(image, request.device) == 1) {
                result.validImages.add(image);
            }
        }
        return result;
    }
}
