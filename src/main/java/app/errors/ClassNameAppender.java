/*
 * Appends the object's runtime class name to the builder and returns the whole text.
 */
package app.errors;

public final class ClassNameAppender {
    public static String appendClassName(Object obj, StringBuilder sb) {
        sb.append(obj.getClass().getName());
        return sb.toString();
    }
}
