package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/**
 * One set of a strength activity. [reps] counts down the repetitions (or seconds, for a timed
 * set) still to do, starting at the set's amount.
 */
class StrengthActivityPlaylistItem(activityInfo: ActivityInfo, val setIndex: Int) : ActivityPlaylistItem(activityInfo) {

    var reps: Int = activityInfo.activity!!.sets[setIndex].amount

    override fun markCompleted(completed: Boolean) {
        super.markCompleted(completed)
        reps = if (completed) 0 else activityInfo.activity!!.sets[setIndex].amount
    }
}
