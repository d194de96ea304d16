/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.edge;

import com.brightcove.player.offline.MediaDownloadable;

/** A step of the offline catalog; the stand-in keeps no offline videos, so it has nothing to do. */
public class AbstractOfflineCatalog$3 {
    public static void a(AbstractOfflineCatalog$3 task, MediaDownloadable downloadable) {
    }
}
