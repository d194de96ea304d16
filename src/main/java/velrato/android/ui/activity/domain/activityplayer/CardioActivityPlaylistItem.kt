/*
 * A cardio step whose played time starts at zero. Marking it not done resets the time to zero,
 * while marking it done keeps the time played.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/** A cardio activity; [timeElapsed] is how long it has been played. */
class CardioActivityPlaylistItem(activityInfo: ActivityInfo) : ActivityPlaylistItem(activityInfo) {

    var timeElapsed: Duration = Duration(0, TimeUnit.SECONDS)

    override fun markCompleted(completed: Boolean) {
        super.markCompleted(completed)
        // Unlike the strength and rest steps, which zero their counters when completed, this step
        // keeps timeElapsed on completion and clears it only when completion is undone.
        if (!completed) {
            timeElapsed = Duration(0, TimeUnit.SECONDS)
        }
    }
}
