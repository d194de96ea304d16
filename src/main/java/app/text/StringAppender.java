/*
 * Appends three strings to the builder in order and returns nothing; null strings add "null".
 */
package app.text;

public final class StringAppender {
    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
}
