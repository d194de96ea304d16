package diary.callbacks

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity

/**
 * Action 0 prepends the items, action 1 replaces the whole list, and any other code inserts before
 * the last item.
 */
class DiaryListUpdater(private val activity: DiaryActivity, private val items: List<ListItem>, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.adapter.items.addAll(0, items)
                activity.adapter.notifyItemRangeInserted(0, items.size)
            }
            // Replacing the list sends no notify call here, unlike the insert branches.
            1 -> activity.adapter.items = items
            else -> {
                // Inserts the items before the current last item.
                val currentItems = activity.adapter.items
                // An empty list gives 0 here, so the items are added at the start.
                val position = (currentItems.size - 1).coerceAtLeast(0)
                currentItems.addAll(position, items)
                activity.adapter.notifyItemRangeInserted(position, items.size)
            }
        }
    }
}
