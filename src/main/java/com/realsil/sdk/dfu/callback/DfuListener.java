package com.realsil.sdk.dfu.callback;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

/**
 * Hears how an update goes: state changes, progress and errors.
 */
public interface DfuListener {
    void onStateChanged(int state);

    void onProgressChanged(int bytesSent, int totalBytes);

    void onError(int errorCode);

    /** What the device told about itself once connected for the update. */
    void onDeviceInfoChanged(OtaDeviceInfo deviceInfo);
}
