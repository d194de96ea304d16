package com.caltenex.ble.trans.upgrade.bean;

/**
 * A firmware version the watch can be updated to.
 */
public class FirmwareVersionInfo {
    public String version;
    public String changeNotes;
    public String fileUrl;
    public String md5;
}
