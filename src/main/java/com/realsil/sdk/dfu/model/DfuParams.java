/*
 * Plain mutable holder of run settings; the getters only return their fields, and toString prints
 * just the address, chip type, OTA type and file path.
 */
package com.realsil.sdk.dfu.model;

/**
 * What an update run is told: the device, the image file and how to send it.
 */
public class DfuParams {
    public String address;
    public String deviceName;
    public int chipType;
    public int chipId;
    public int targetType;
    public int otaType;
    public String filePath;
    public int fileType;
    public int imageFileType;
    public int imageFormat;
    public int blockSize;
    public int payloadSize = 20;
    public int manufacturerId;
    public int logLevel;
    public int fileVersion;
    /**
     * Defaults to ImageData's 12-byte header size, so the two agree unless a caller sets another
     * value.
     */
    public int headerSize = ImageData.HEADER_SIZE;
    public int bufferSize = 256;

    public int getFileVersion() {
        return fileVersion;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getBlockSize() {
        return blockSize;
    }

    @Override
    public String toString() {
        return "DfuParams{address=" + address + ", chipType=" + chipType + ", otaType=" + otaType + ", filePath=" + filePath + "}";
    }
}
