package com.realsil.sdk.dfu;

import java.util.Locale;

/**
 * Defaults and names used in the update log.
 */
public class DfuConstants {
    /** Whether runs log their steps when the parameters leave it open. */
    public static final boolean DEFAULT = false;

    public static String icTypeToString(int icType) {
        return DfuUtils.icTypeToString(icType);
    }

    public static String otaModeToString(int otaMode) {
        return DfuUtils.workModeToString(otaMode);
    }

    public static String processStateToString(int state) {
        return DfuUtils.stateToString(state);
    }
}
