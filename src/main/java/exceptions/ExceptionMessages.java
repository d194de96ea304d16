/*
 * Appends the exception's toString, which is its class name plus any message, to prefix.
 */
package exceptions;

import java.io.IOException;

public final class ExceptionMessages {

    public static String concatMessage(String prefix, IOException e) {
       
        String msg = prefix + e;
       
        return msg;
    }
}
