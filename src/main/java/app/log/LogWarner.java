/*
 * Appends two parts to a caller's builder and logs its whole content as a warning under the given
 * tag.
 */
package app.log;

import android.util.Log;

public final class LogWarner {
    public static void appendAndWarn(StringBuilder builder, String part1, String part2, String tag) {
        builder.append(part1);
        builder.append(part2);
        // Earlier content of the builder is included in the warning.
        Log.w(tag, builder.toString());
    }
}
