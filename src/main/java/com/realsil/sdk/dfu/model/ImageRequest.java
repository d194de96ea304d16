package com.realsil.sdk.dfu.model;

import android.content.Context;

import com.realsil.sdk.dfu.info.DfuEvent;

/**
 * What to load: the file (sourceType 1 an asset, otherwise a path), the device it is for and which
 * checks to run.
 */
public class ImageRequest {
    public Context context;
    public int sourceType;
    public String path;
    public String suffix = "bin";
    public int fileIndicator = -1;
    public int icType;
    public DfuEvent device;
    public boolean versionCheckEnabled;
    public boolean icCheckEnabled;
    public boolean bankCheckEnabled;
    public boolean sectionSizeCheckEnabled;

    public String getSuffix() {
        return suffix;
    }

    /** Collects a request from the run's parameters; the target becomes the request's device. */
    public static class Builder {
        public String filePath;
        public int fileType;
        public int chipId;
        public int dfuVersion;
        public Context context;
        public int otaType;
        public DfuEvent target;
        public int headerSize;
        public int bufferSize;
        public int blockSize;

        public ImageRequest build() {
            ImageRequest request = new ImageRequest();
            request.context = context;
            request.path = filePath;
            request.sourceType = fileType;
            request.device = target;
            request.icType = target != null ? target.icType : chipId;
            request.versionCheckEnabled = dfuVersion > 0;
            return request;
        }
    }

    @Override
    public String toString() {
        return "ImageRequest{sourceType=" + sourceType + ", path=" + path + ", icType=" + icType + "}";
    }
}
