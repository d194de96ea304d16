/*
 * Joins a prefix with an index in decimal, so "slot" and 3 give "slot3", and logs it.
 */
package app.ble.log;

import sdk.core.ble.common.logging.SdkLogger;

public final class IndexedLogger {
    public static void logWithIndex(String prefix, int index) {
        SdkLogger.logIndexed(prefix + index);
    }
}
