package com.realsil.sdk.dfu.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * What the device in update mode reported about itself. The device info record is, little-endian:
 * icType (1), otaVersion (1), protocolType (1), updateMechanism (1), maxBufferSize (2),
 * otaTempBufferSize (1), flags (1: bit 0 AES, bit 1 AES for every block, bit 2 buffer check),
 * then the 6-byte address.
 */
public class OtaDeviceInfo {
    public int icType;
    public int otaVersion;
    public int bankMode;
    public int protocolType;
    public int updateMechanism;
    public int maxBufferSize;
    public int otaTempBufferSize;
    public boolean aesEnabled;
    public int aesEncryptMode;
    public boolean bufferCheckEnabled;
    public byte[] macAddress;
    public int patchVersion;
    public int appVersion;
    public int patchExtensionVersion;
    public byte[] imageVersionBytes;
    public int[] imageVersions = new int[0];

    public OtaDeviceInfo() {
    }

    public OtaDeviceInfo(int icType, int otaVersion) {
        this.icType = icType;
        this.otaVersion = otaVersion;
    }

    /** Reads the record from [offset]; a short record leaves the rest as it was. */
    public void parseDeviceInfo(byte[] value, int offset) {
        if (value == null || value.length < offset + 8) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(value, offset, value.length - offset).order(ByteOrder.LITTLE_ENDIAN);
        icType = buffer.get() & 0xFF;
        otaVersion = buffer.get() & 0xFF;
        protocolType = buffer.get() & 0xFF;
        updateMechanism = buffer.get() & 0xFF;
        maxBufferSize = buffer.getShort() & 0xFFFF;
        otaTempBufferSize = buffer.get() & 0xFF;
        int flags = buffer.get() & 0xFF;
        aesEnabled = (flags & 0x01) != 0;
        aesEncryptMode = (flags & 0x02) != 0 ? 1 : 0;
        bufferCheckEnabled = (flags & 0x04) != 0;
        if (buffer.remaining() >= 6) {
            macAddress = new byte[6];
            buffer.get(macAddress);
        }
    }

    /** One 4-byte little-endian version per image; none without version bytes. */
    public void parseImageVersions() {
        if (imageVersionBytes == null) {
            imageVersions = new int[0];
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(imageVersionBytes).order(ByteOrder.LITTLE_ENDIAN);
        imageVersions = new int[imageVersionBytes.length / 4];
        for (int i = 0; i < imageVersions.length; i++) {
            imageVersions[i] = buffer.getInt();
        }
    }

    @Override
    public String toString() {
        return "OtaDeviceInfo{icType=" + icType + ", otaVersion=" + otaVersion + ", protocolType=" + protocolType
                + ", updateMechanism=" + updateMechanism + ", maxBufferSize=" + maxBufferSize
                + ", aesEnabled=" + aesEnabled + ", bufferCheckEnabled=" + bufferCheckEnabled
                + ", imageVersions=" + Arrays.toString(imageVersions) + "}";
    }
}
