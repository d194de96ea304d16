/*
 * Creates one track selection through the factory's array-based method: the definition goes in as
 * a one-element array, with a new period id and the empty timeline, and element 0 comes back,
 * where !! throws if it is null.
 */
package trackselection

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter

object TrackSelectionFactorySupport {

    /** Creates the track selection of one definition through [factory]. */
    @JvmStatic
    fun createTrackSelection(
        factory: ExoTrackSelection.Factory,
        bandwidthMeter: BandwidthMeter,
        definition: ExoTrackSelection.Definition
    ): ExoTrackSelection =
        factory.createTrackSelections(arrayOf(definition), bandwidthMeter, MediaSource.MediaPeriodId(Any()), Timeline.EMPTY)[0]!!
}
