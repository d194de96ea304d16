/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.display;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

/** Renders the selected source of a video; the stand-in renders nothing. */
public class VideoDisplayComponent {
    public static void f(VideoDisplayComponent component, Video video, Source source, Event event) {
    }
}
