package velrato.android.ui.activity.presentation.widget.activity.listitem

/** A row that can be swiped aside; the swipe callback asks it first and tells it how the swipe ends. */
interface SwipeableViewHolder {
    fun canSwipe(): Boolean

    /** The row went back to its place without completing the swipe. */
    fun onSwipeReset()

    /** The swipe gesture is over and the row is settled. */
    fun onSwipeEnd()
}
