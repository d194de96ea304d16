/*
 * Click handler for the habit history screen: ids 0 and 1 move the selected day a week forward or
 * back, 2 opens habit settings, and any other id jumps to today.
 */
package ralberex

import android.view.View
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.presentation.screen.history.view.RalbeRexActivity

class RalbeRexClickListener(private val activity: RalbeRexActivity, private val id: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (id) {
            0 -> activity.presenter.shiftDay(7)
            1 -> activity.presenter.shiftDay(-7)
            2 -> activity.presenter.navigator.openHabitSettings()
            else -> {
                val presenter = activity.presenter
                // The date view refresh and the habit reload come after this, so both use the new
                // day.
                presenter.selectedDay = Timestamp.now()
                presenter.updateDateView()
                presenter.loadHabits()
            }
        }
    }
}
