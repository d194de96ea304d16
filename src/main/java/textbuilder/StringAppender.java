/*
 * Appends value, separator and suffix to builder in that order, e.g. "a", '=', "b" gives a=b.
 */
package textbuilder;

public final class StringAppender {

    public static void appendSeparated(StringBuilder builder, String value, char separator, String suffix) {
      
        builder.append(value);
        builder.append(separator);
        builder.append(suffix);
        
    }
}
