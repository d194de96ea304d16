package com.realsil.sdk.dfu.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * One image inside a pack file, at [offset] with [length] bytes.
 */
public class ImageSection {
    public int bitNumber;
    public String path;
    public long offset;
    public long length;
    public int version;

    /** The image for a file on disk. */
    public ImageData getImage(int icType) {
        ImageData data = new ImageData();
        data.icType = icType;
        data.version = version;
        data.bitNumber = bitNumber;
        data.path = path;
        data.offset = offset;
        data.imageSize = length;
        return data;
    }

    /** The image for a file in the app's assets; null when the asset cannot be opened. */
    public ImageData getImage(Context context, int icType) {
        try (InputStream ignored = context.getAssets().open(path)) {
            ImageData data = getImage(icType);
            data.assets = context.getAssets();
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
