/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;
import io.reactivex.Scheduler;

/** A step of the offline catalog; the stand-in keeps no offline videos, so it has nothing to do. */
public class AbstractOfflineCatalog$1 {
    public static void a(AbstractOfflineCatalog$1 task, Video video, Scheduler.Worker worker) {
    }
}
