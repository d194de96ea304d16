/*
 * Builds a track selection override through a SelectionOverrideCreator for one track in the given
 * groups.
 */
package app.player;

import androidx.annotation.NonNull;

import com.brightcove.player.render.SelectionOverrideCreator;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class SelectionOverrides {
    @Deprecated
    @NonNull
    public static DefaultTrackSelector.SelectionOverride createSelectionOverride(SelectionOverrideCreator creator, TrackGroupArray trackGroups, int trackIndex) {
        // Passes null as the third argument of create and returns the result as is, under a
        // non-null contract.
        return creator.create(trackGroups, trackIndex, null);
    }
}
