/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.network;

/** Downloads videos for offline use; the stand-in downloads nothing. */
public class DownloadManager {
    public static void e(DownloadManager manager, Long downloadId) {
    }

    public static class Request {
    }
}
