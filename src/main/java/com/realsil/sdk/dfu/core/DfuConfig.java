package com.realsil.sdk.dfu.core;

/**
 * How an update run behaves. The UUID strings replace the defaults of the update services; flags
 * is a bit set (bit 1: report the result to the listener).
 */
public class DfuConfig {
    /** Connection attempts before giving up. */
    public int retryCount = 3;
    public int retransConnectTimes = 3;

    public String address;
    public String otaServiceUuid = "0000d0ff-3c17-d293-8e48-14fe2e4da212";
    public String dfuServiceUuid = "00006287-3c17-d293-8e48-14fe2e4da212";
    public String dfuDataUuid = "00006387-3c17-d293-8e48-14fe2e4da212";
    public String dfuControlPointUuid = "00006487-3c17-d293-8e48-14fe2e4da212";

    public boolean disconnectAfterEnterOta;
    public boolean breakpointResumeEnabled;
    public boolean mtuUpdateEnabled = true;
    public boolean waitEnabled;
    public int waitSeconds;
    public boolean waitActiveCmdAckEnabled;
    public int flags = 1 << 1;

    public boolean isFlagSet(int bit) {
        return (flags & (1 << bit)) != 0;
    }
}
