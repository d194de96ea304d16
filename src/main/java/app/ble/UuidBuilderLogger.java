/*
 * Appends a UUID's text form to a caller's builder, then passes the builder's whole content to
 * SdkLogger.logIf.
 */
package app.ble;

import sdk.core.ble.common.logging.SdkLogger;

import java.util.UUID;

public final class UuidBuilderLogger {
    public static void appendUuidAndLog(UUID uuid, StringBuilder builder, boolean debug) {
        // The builder is changed in place, so the caller still sees the appended UUID afterwards.
        builder.append(uuid.toString());
        SdkLogger.logIf(debug, builder.toString());
    }
}
