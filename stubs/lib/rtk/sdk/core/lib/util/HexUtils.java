/* Stand-in for the Realtek SDK core library (rtk.sdk, not served by the registry): only the members this app calls. */
package rtk.sdk.core.lib.util;

public class HexUtils {
    /** Upper-case hex pairs separated by spaces; "null" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
