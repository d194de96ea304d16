/*
 * Returns a new StringBuilder holding only delim, e.g. ',' gives ",".
 */
package strings;

public final class CharBuilderFactory {
    

    public static StringBuilder startBuilder(char delim) {
        return (new StringBuilder()).append(delim);
    }
}
