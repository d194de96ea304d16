/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.offline;

import com.brightcove.player.network.DownloadManager;
import com.brightcove.player.store.DownloadRequestSet;

/** A video that can be downloaded; the stand-in downloads nothing. */
public class MediaDownloadable {
    public static void a(MediaDownloadable downloadable, DownloadManager.Request[] requests, DownloadRequestSet requestSet) {
    }
}
