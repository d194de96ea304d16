/*
 * Appends clazz's binary name and then suffix to builder in place; nothing is returned.
 */
package strings;

public final class ClassNameAppender {

    public static void appendClassAndSuffix(Class clazz, StringBuilder builder, String suffix) {
      
        builder.append(clazz.getName());
        builder.append(suffix);
       
    }
}
