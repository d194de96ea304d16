package report;

import com.realsil.sdk.dfu.DfuException;

import sdk.core.ble.common.logging.SdkLogger;

/**
 * Utility holding a single static helper; has no state.
 */
public final class DfuErrorFactory {

    /**
     * Logs the formatted detail, then returns the exception for the caller to throw.
     */
    public static DfuException create(String format, Object[] args, String message, int errorCode) {
        SdkLogger.log(String.format(format, args));
        return new DfuException(message, errorCode);
    }
}
