/* Stand-in for the Brightcove Player SDK (not served by the registry): only the members this app calls. */
package com.brightcove.player.render;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Makes the track override that selects one track of the first group. */
public class SelectionOverrideCreator {
    public DefaultTrackSelector.SelectionOverride create(TrackGroupArray trackGroups, int trackIndex, Object extra) {
        return new DefaultTrackSelector.SelectionOverride(0, trackIndex);
    }
}
