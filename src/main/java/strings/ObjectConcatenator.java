/*
 * Returns left followed by value's string form; a null value adds the text null.
 */
package strings;

public final class ObjectConcatenator {

    public static String concat(String left, Object value) {
       
        return left + value;
    }
}
