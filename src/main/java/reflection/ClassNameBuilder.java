/*
 * Appends clazz's binary name to builder in place and returns the builder's full text.
 */
package reflection;

public final class ClassNameBuilder {

    public static String appendClassName(Class clazz, StringBuilder builder) {
        String name = clazz.getName();
       
        builder.append(name);
        return builder.toString();
    }
}
