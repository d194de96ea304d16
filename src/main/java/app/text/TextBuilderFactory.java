/*
 * Builds a new builder; e.g. "id=", 42, ";" gives "id=42;".
 */
package app.text;

public final class TextBuilderFactory {
    public static StringBuilder concatToBuilder(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
