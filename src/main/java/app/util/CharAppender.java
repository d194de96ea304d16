/*
 * Appends a prefix and a char to a caller's builder and returns the builder's whole content.
 */
package app.util;

public final class CharAppender {
    public static String appendChar(StringBuilder builder, String prefix, char suffix) {
        builder.append(prefix);
        builder.append(suffix);
        // The returned string includes whatever the builder held before the call.
        return builder.toString();
    }
}
