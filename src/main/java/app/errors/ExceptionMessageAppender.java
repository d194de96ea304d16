/*
 * Appends the exception's message to the builder and returns the full text; a null message adds
 * "null".
 */
package app.errors;

import java.io.IOException;

public final class ExceptionMessageAppender {
    public static String appendMessage(IOException ex, StringBuilder untrimmed) {
        untrimmed.append(ex.getMessage());
        return untrimmed.toString();
    }
}
