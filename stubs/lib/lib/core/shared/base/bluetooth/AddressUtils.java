/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.bluetooth;

/** Device addresses inside advertising data. */
public class AddressUtils {
    /**
     * The address in the first six bytes, stored least significant byte first; null for fewer
     * bytes.
     */
    public static String extractMacAddress(byte[] data) {
        if (data == null || data.length < 6) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 5; i >= 0; i--) {
            builder.append(String.format("%02X", data[i] & 0xFF));
            if (i > 0) {
                builder.append(':');
            }
        }
        return builder.toString();
    }
}
