/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.store;

/** The stored requests of one download. */
public class DownloadRequestSet {
}
