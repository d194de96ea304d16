package app.dfu;

import com.realsil.sdk.dfu.DfuException;

import sdk.core.ble.common.logging.SdkLogger;

public final class DfuTargetFactory {
    /**
     * The address is only logged here and never reaches the exception that is returned.
     */
    public static DfuException newDfuTarget(String address, String name, int offset) {
        SdkLogger.logAddress(address);
        return new DfuException(name, offset);
    }
}
