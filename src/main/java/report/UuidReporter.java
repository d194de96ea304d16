package report;

import sdk.core.ble.common.logging.SdkLogger;

import java.util.UUID;

/**
 * Utility holding a single static helper; has no state.
 */
public final class UuidReporter {

    /**
     * Appends the uuid to the prefix builder and logs the whole text; a null uuid appears as "null".
     */
    public static void log(UUID uuid, StringBuilder prefix) {
        prefix.append(uuid);
        SdkLogger.log(prefix.toString());
    }
}
