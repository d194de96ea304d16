/*
 * Joins a prefix with an exception's toString text, which is its class name and any message.
 */
package app.util;

public final class ExceptionMessages {
    public static String describeError(String prefix, Exception exception) {
        return prefix + exception;
    }
}
