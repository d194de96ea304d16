/*
 * Holds firmware version info in an atomic reference, which stays null until set, with one shared
 * instance built when the nested holder class is first used.
 */
package com.caltenex.ble.conn.config;

import com.caltenex.ble.trans.upgrade.bean.FirmwareVersionInfo;

import java.util.concurrent.atomic.AtomicReference;

public class FirmwareVersionHolder {
    public final AtomicReference<FirmwareVersionInfo> firmwareVersionRef = new AtomicReference<>();

    public FirmwareVersionHolder() {
    }

    public static class FirmwareVersionHolderInstance {
        public static final FirmwareVersionHolder instance = new FirmwareVersionHolder();
    }
}
