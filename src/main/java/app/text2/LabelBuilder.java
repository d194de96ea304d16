/*
 * Joins a prefix with an int in decimal, so "id" and 42 give "id42".
 */
package app.text2;

public final class LabelBuilder {
    public static String buildLabel(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }
}
