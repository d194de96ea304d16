/*
 * Appends three strings to the builder in order, then logs its full text, including any earlier
 * content, as a warning.
 */
package app.logging;

import android.util.Log;

public final class LogHelper {
    public static void logWarning(StringBuilder builder, String first, String second, String third, String tag) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        Log.w(tag, builder.toString());
    }
}
