package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/** One step of the activity player: a set, a cardio activity or a rest between them. */
abstract class ActivityPlaylistItem(val activityInfo: ActivityInfo) {

    var completed: Boolean = false
        private set

    open fun markCompleted(completed: Boolean) {
        this.completed = completed
    }
}
