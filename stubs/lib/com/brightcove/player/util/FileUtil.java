/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.util;

import java.io.File;

/**
 * File checks the SDK runs off the main thread under strict mode: d exists, f makes the
 * directories; c, a and b are the same on a path.
 */
public class FileUtil {
    public static class StrictMode {
        public static Boolean d(File file) {
            return file.exists();
        }

        public static Boolean f(File file) {
            return file.mkdirs();
        }

        public static Boolean c(String path) {
            return new File(path).exists();
        }

        public static Boolean a(String path) {
            return new File(path).mkdirs();
        }

        public static Boolean b(String path) {
            return new File(path).isDirectory();
        }
    }
}
