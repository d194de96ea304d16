/*
 * Handles a pick from the history screen's popup menu. It shows the chosen title in the dropdown
 * text view, then finds the entry's index by title and passes that index to the spinner listener's
 * select.
 */
package activity.history.listeners

import android.view.MenuItem
import android.widget.PopupMenu
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class DropdownMenuItemClickListener(private val activity: ActivityHistoryActivity, private val onItemSelectedListener: ActivityHistoryActivity.SpinnerOnItemSelectedListener) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val dropDown = activity.findViewById<BrandAwareTextView>(R.id.dropdown_value)
        dropDown!!.text = menuItem.title

        val menu = activity.popupMenu!!.menu
        val menuSize = menu.size()

        if (menuSize > 0) {
            // Entries are matched by title, not by the clicked item's own position, so select runs
            // once for every entry whose title equals the picked one.
            for (i in 0..menuSize - 1) {
                val menuEntry = menu.getItem(i)
                if (menuEntry.title == menuItem.title) {
                    onItemSelectedListener.select(i)
                }
            }
        }
        // Returning true marks the click as handled.
        return true
    }
}
