/*
 * Clears the history screen's highlight when run: type 0 sets the list adapter's selected position
 * to -1 and redraws the list, while any other type switches off the graph adapter's selection.
 */
package activity.history.listeners

import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity

class AdapterRefreshRunnable(private val activity: ActivityHistoryActivity, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val adapter = activity.listAdapter
                adapter!!.selectedPosition = -1
                adapter.notifyDataSetChanged()
            }
            else -> activity.graphAdapter!!.setSelectionActive(false)
        }
    }
}
