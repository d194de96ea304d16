package velrato.android.activity_core.domain.model.activityplayeritem

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import java.io.Serializable

/**
 * One step of the activity player: a set ([setIndex] >= 0) or a whole activity
 * ([setIndex] -1) of an activity info.
 */
class ActivityPlayerItem(
    val activityInfo: ActivityInfo,
    val setIndex: Int = -1
) : Serializable {

    var isCompleted: Boolean = false
        private set

    fun markCompleted(completed: Boolean) {
        isCompleted = completed
    }
}
