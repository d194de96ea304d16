/* Stand-in for the Realtek SDK core library (rtk.sdk, not served by the registry): only the members this app calls. */
package rtk.sdk.core.lib.ble;

import java.util.UUID;

public class UuidUtils {
    /** A 16-bit id on the Bluetooth base UUID, e.g. 0x2A50. */
    public static UUID fromShortValue(int shortValue) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortValue & 0xFFFF));
    }
}
