/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.model;

/** One playable rendition of a video. */
public class Source {
}
