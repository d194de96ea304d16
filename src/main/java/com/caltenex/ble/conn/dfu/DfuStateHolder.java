package com.caltenex.ble.conn.dfu;

import com.caltenex.ble.conn.callback.CRPDeviceDfuTypeCallback;

/**
 * Who waits for the watch's firmware update type; it is reported once.
 */
public class DfuStateHolder {
    public CRPDeviceDfuTypeCallback dfuTypeCallback;
    public boolean dfuTypeReported;

    public static class Holder {
        public static final DfuStateHolder instance = new DfuStateHolder();
    }
}
