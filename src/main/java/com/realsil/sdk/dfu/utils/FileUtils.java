package com.realsil.sdk.dfu.utils;

/**
 * Paths of image files.
 */
public class FileUtils {
    /** The part after the last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
