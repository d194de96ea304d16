package velrato.android.ui.activity.domain.activityplayer

/**
 * The rest between two steps. It belongs to the step before it; [durationRemaining] counts the
 * seconds of rest left, from [duration].
 */
class ActivityRestPlaylistItem(
    val previousItem: ActivityPlaylistItem,
    val nextItem: ActivityPlaylistItem,
    val duration: Int
) : ActivityPlaylistItem(previousItem.activityInfo) {

    var durationRemaining: Int = duration

    override fun markCompleted(completed: Boolean) {
        super.markCompleted(completed)
        durationRemaining = if (completed) 0 else duration
    }
}
