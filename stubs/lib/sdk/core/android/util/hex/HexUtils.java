/* Stand-in for the Realtek Android SDK core (sdk.core, not served by the registry): only the members this app calls. */
package sdk.core.android.util.hex;

public class HexUtils {
    /** Bytes as upper-case hex pairs, e.g. "0A1B"; "null" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
