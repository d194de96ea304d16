/*
 * Joins a prefix and a UUID and passes the result to SdkLogger.logIf with the caller's debug flag.
 */
package app.ble;

import sdk.core.ble.common.logging.SdkLogger;

import java.util.UUID;

public final class UuidFlagLogger {
    public static void logUuidDebug(String prefix, UUID uuid, boolean debug) {
        SdkLogger.logIf(debug, prefix + uuid);
    }
}
