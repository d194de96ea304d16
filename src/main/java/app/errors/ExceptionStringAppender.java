/*
 * Appends the exception's toString to the builder and returns the builder's full text.
 */
package app.errors;

public final class ExceptionStringAppender {
    public static String appendExceptionString(Exception e, StringBuilder untrimmed) {
        untrimmed.append(e.toString());
        return untrimmed.toString();
    }
}
