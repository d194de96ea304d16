package com.realsil.sdk.dfu.info;

/**
 * What the device reported about itself before an update: chip, OTA protocol version and banks.
 */
public class DfuEvent {
    public int chipType;
    public int otaVersion;
    public int icType;
    /** 2 when the device has two banks. */
    public int bankMode;
    /** Two bits per image: 0 free, 1 upper bank, 2 lower bank. */
    public int bankBits;
    public int appFreeBank;
    public int packMode;
    public int packIndex;
    public boolean combinePackSupported;
    /** The image the device waits for, for devices that take one image at a time. */
    public int targetImageId;
    /** The device's address as it advertises it. */
    public byte[] macAddress;
}
