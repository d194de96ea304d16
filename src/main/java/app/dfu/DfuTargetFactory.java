package app.dfu;

import com.realsil.sdk.dfu.b_2;

import sdk.core.ble.common.logging.SdkLogger;

public final class DfuTargetFactory {
    /**
     * The address is only logged here and never reaches the b_2 that is returned.
     */
    public static b_2 newDfuTarget(String address, String name, int offset) {
        SdkLogger.logAddress(address);
        return new b_2(name, offset);
    }
}
