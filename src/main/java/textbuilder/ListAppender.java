/*
 * Appends the list's toString, e.g. [a, b] for standard lists, then delimiter, and returns the
 * builder's full text.
 */
package textbuilder;

import java.util.List;

public final class ListAppender {

    public static String appendList(StringBuilder builder, List list, char delimiter) {
        Object listObject = list;
       
        builder.append(listObject);
        builder.append(delimiter);
        return builder.toString();
    }
}
