/* Stand-in for the Realtek shared base library (lib.core, not served by the registry): only the members this app calls. */
package lib.core.shared.base.utilities;

public class ByteUtils {
    /** Upper-case hex pairs, e.g. "0A1B"; "null" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** Six bytes as "AA:BB:CC:DD:EE:FF"; null otherwise. */
    public static String toMacString(byte[] bytes) {
        if (bytes == null || bytes.length < 6) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }
}
