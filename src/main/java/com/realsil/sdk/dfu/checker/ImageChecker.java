package com.realsil.sdk.dfu.checker;

import android.content.Context;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.info.DfuEvent;
import com.realsil.sdk.dfu.model.ImageData;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads single images and checks them against the device. A single image starts with its chip type
 * (1 byte) and version (4 bytes, little-endian); the rest is the image.
 */
public class ImageChecker {
    private static final int HEADER_LENGTH = 5;

    public static void checkIcType(int imageIcType, int deviceIcType) throws DfuException {
        if ((imageIcType & 0xFF) != (deviceIcType & 0xFF)) {
            throw new DfuException(String.format("ic type mismatch: image 0x%02X, device 0x%02X", imageIcType & 0xFF, deviceIcType & 0xFF), 4101);
        }
    }

    /**
     * 1 when the image may be sent. The device reports no version per image here, so any image that
     * carries a version counts as newer.
     */
    public static int checkImageVersion(int bitNumber, ImageData image, DfuEvent device) {
        return checkImageVersion(image, device);
    }

    public static int checkImageVersion(ImageData image, DfuEvent device) {
        return image != null && image.version > 0 ? 1 : 0;
    }

    public static ImageData loadAssetImage(Context context, int icType, String path, long offset, boolean icCheck) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            long skipped = in.skip(offset);
            return readHeader(in, icCheck ? 0 : icType, path, skipped, in.available());
        }
    }

    public static ImageData loadFileImage(int icType, String path, long offset, boolean icCheck) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            long skipped = in.skip(offset);
            return readHeader(in, icCheck ? 0 : icType, path, skipped, in.available());
        }
    }

    private static ImageData readHeader(InputStream stream, int icType, String path, long offset, int available) throws IOException {
        if (available < HEADER_LENGTH) {
            return null;
        }
        DataInputStream in = new DataInputStream(stream);
        ImageData data = new ImageData();
        int fileIcType = in.readUnsignedByte();
        data.icType = icType != 0 ? icType : fileIcType;
        data.version = Integer.reverseBytes(in.readInt());
        data.path = path;
        data.offset = offset + HEADER_LENGTH;
        data.imageSize = available - HEADER_LENGTH;
        return data;
    }
}
