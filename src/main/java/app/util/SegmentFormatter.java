/*
 * Formats a start and end between a prefix, separator and suffix, so "[", 3, "-", 7, "]" gives
 * "[3-7]".
 */
package app.util;

public final class SegmentFormatter {
    public static String formatSegments(String prefix, int start, String separator, int end, String suffix) {
        return prefix + start + separator + end + suffix;
    }
}
