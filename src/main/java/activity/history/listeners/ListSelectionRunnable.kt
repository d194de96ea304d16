/*
 * Highlights the given position in the history list when run, by storing it as the list adapter's
 * selected position and redrawing the list; whatever the type, the same steps run.
 */
package activity.history.listeners

import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity

class ListSelectionRunnable(private val activity: ActivityHistoryActivity, private val position: Int, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val adapter = activity.listAdapter
                // The list adapter must already be set, or the non-null assertion throws.
                adapter!!.selectedPosition = position
                adapter.notifyDataSetChanged()
            }
            else -> {
                val listAdapter = activity.listAdapter
                listAdapter!!.selectedPosition = position
                listAdapter.notifyDataSetChanged()
            }
        }
    }
}
