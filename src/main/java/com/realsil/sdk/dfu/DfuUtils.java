/*
 * Turns numeric update states, work modes and chip types into readable log labels. Values without
 * a name fall back to a hex or decimal format.
 */
package com.realsil.sdk.dfu;

import java.util.Locale;

/**
 * Names of update states, work modes and chip types for the log.
 */
public class DfuUtils {
    public static String stateToString(int state) {
        switch (state) {
            case 258: return "STATE_OTA_SUCCESS";
            case 259: return "STATE_ABORTED";
            case 260: return "STATE_OTA_ERROR";
            case 514: return "STATE_PREPARED";
            case 516: return "STATE_CONNECTING";
            case 517: return "STATE_PREPARING";
            case 521: return "STATE_START_DFU";
            case 525: return "STATE_ABORTING";
            case 526: return "STATE_DOWNLOADING";
            // An unnamed state prints as four-digit hex; for example, 300 gives STATE_0x012C.
            default: return String.format(Locale.US, "STATE_0x%04X", state);
        }
    }

    public static String workModeToString(int workMode) {
        // Only zero is NORMAL; 2 gives SILENT(2).
        return workMode == 0 ? "NORMAL" : String.format(Locale.US, "SILENT(%d)", workMode);
    }

    public static String icTypeToString(int icType) {
        // Prints at least two hex digits: 5 gives IC_0x05, and 300 gives IC_0x12C.
        return String.format(Locale.US, "IC_0x%02X", icType);
    }
}
