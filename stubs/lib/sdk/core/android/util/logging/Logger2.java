/* Stand-in for the Realtek Android SDK core (sdk.core, not served by the registry): only the members this app calls. */
package sdk.core.android.util.logging;

import android.util.Log;

/** The SDK's log: each level to logcat; the boolean variants log only when it is true. */
public class Logger2 {
    public static final String TAG = "RealtekSdk";

    public static void alert(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void alert(boolean enabled, String message) {
        if (enabled) {
            alert(message);
        }
    }

    public static void caution(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void caution(boolean enabled, String message) {
        if (enabled) {
            caution(message);
        }
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(boolean enabled, String message) {
        if (enabled) {
            debug(message);
        }
    }

    public static void detail(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void detail(boolean enabled, String message) {
        if (enabled) {
            detail(message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(boolean enabled, String message) {
        if (enabled) {
            error(message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(boolean enabled, String message) {
        if (enabled) {
            info(message);
        }
    }

    public static void notice(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void notice(boolean enabled, String message) {
        if (enabled) {
            notice(message);
        }
    }

    public static void trace(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void trace(boolean enabled, String message) {
        if (enabled) {
            trace(message);
        }
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void verbose(boolean enabled, String message) {
        if (enabled) {
            verbose(message);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(boolean enabled, String message) {
        if (enabled) {
            warn(message);
        }
    }

    public static void debugIf(boolean enabled, String message) {
        debug(enabled, message);
    }

    public static void infoIf(boolean enabled, String message) {
        info(enabled, message);
    }

    public static void warnIf(boolean enabled, String message) {
        warn(enabled, message);
    }
}
