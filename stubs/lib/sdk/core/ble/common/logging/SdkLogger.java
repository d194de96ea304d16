/* Stand-in for the Realtek BLE SDK core (sdk.core, not served by the registry): only the members this app calls. */
package sdk.core.ble.common.logging;

import android.util.Log;

/** The SDK's debug log. */
public class SdkLogger {
    public static final String TAG = "BleSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logIf(boolean enabled, String message) {
        if (enabled) {
            log(message);
        }
    }

    public static void logIndexed(String message) {
        Log.v(TAG, message);
    }

    /** Logs a device address with its middle masked. */
    public static void logAddress(String address) {
        if (address == null || address.length() < 17) {
            log("address: " + address);
        } else {
            log("address: " + address.substring(0, 8) + ":XX:XX:" + address.substring(15));
        }
    }
}
