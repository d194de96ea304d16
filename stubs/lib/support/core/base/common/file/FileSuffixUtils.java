/* Stand-in for the Realtek support library (support.core, not served by the registry): only the members this app calls. */
package support.core.base.common.file;

public class FileSuffixUtils {
    /** The text after the last '.', or null when there is none. */
    public static String getSuffix(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot == path.length() - 1 ? null : path.substring(dot + 1);
    }
}
