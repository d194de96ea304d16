/*
 * Returns prefix, value in decimal, then suffix as one string; null parts become "null".
 */
package app.text;

public final class TextJoiner {
    public static String concat(String prefix, long value, String suffix) {
        return prefix + value + suffix;
    }
}
