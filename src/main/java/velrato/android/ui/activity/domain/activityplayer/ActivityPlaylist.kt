package velrato.android.ui.activity.domain.activityplayer

/** The steps the activity player goes through, and the one it is at. */
class ActivityPlaylist(val items: List<ActivityPlaylistItem>, startIndex: Int) {

    var currentIndex: Int = startIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))

    val currentItem: ActivityPlaylistItem
        get() = items[currentIndex]

    val hasNext: Boolean
        get() = currentIndex < items.size - 1

    /** Moves to the next step; at the last step it stays there. */
    fun next(): ActivityPlaylistItem {
        if (hasNext) {
            currentIndex++
        }
        return currentItem
    }

    /**
     * Moves to the first step of the activity at [activityIndex] in its day: for a strength
     * activity the set at [setIndex], for others the activity itself. Nothing moves when the
     * activity has no such step.
     */
    fun moveToActivity(activityIndex: Long, setIndex: Int) {
        val found = items.indexOfFirst { item ->
            item !is ActivityRestPlaylistItem &&
                    item.activityInfo.activity?.index == activityIndex &&
                    (item !is StrengthActivityPlaylistItem || item.setIndex == setIndex)
        }
        if (found >= 0) {
            currentIndex = found
        }
    }
}
