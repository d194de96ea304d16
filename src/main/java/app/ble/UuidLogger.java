/*
 * Logs a prefix joined with the UUID's text form through SdkLogger.log.
 */
package app.ble;

import sdk.core.ble.common.logging.SdkLogger;

import java.util.UUID;

public final class UuidLogger {
    public static void logUuid(String prefix, UUID uuid) {
        SdkLogger.log(prefix + uuid);
    }
}
