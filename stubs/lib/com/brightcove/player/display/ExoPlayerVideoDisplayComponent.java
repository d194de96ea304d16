/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.display;

import java.util.concurrent.CountDownLatch;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {

    /** Picks the tracks of an offline video; the stand-in has none, so it only releases the waiter. */
    public static class OfflineTrackSelector {
        public static void a(OfflineTrackSelector selector, Object[] result, CountDownLatch latch) {
            latch.countDown();
        }
    }
}
