package warning;

import android.util.Log;

import sdk.core.ble.common.logging.SdkLogger;

import java.util.UUID;

/**
 * Utility holding a single static helper; has no state.
 */
public final class MissingUuidLogger {

    /**
     * Logs the prefix followed by the uuid as a warning.
     */
    public static void log(String prefix, UUID uuid) {
        Log.w(SdkLogger.TAG, prefix + uuid);
    }
}
