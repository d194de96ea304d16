/*
 * Shows HabitCompletedDialog at most once per day, listing the habit types whose week has today's
 * day completed. The time it was last shown is kept in preferences under KEY_LAST_SHOWN.
 */
package velrato.android.features.habits.domain

import android.app.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import javax.inject.Inject

/**
 * Congratulates the user once a day on the habits reached today.
 */
class HabitCompletedDialogInteractor @Inject constructor() {

    companion object {
        const val KEY_LAST_SHOWN = "habits.completed_dialog.last_shown"
    }

    @Inject
    lateinit var activity: Activity

    fun showCompletedDialog(habitWeeks: List<HabitWeek>) {
        val today = Timestamp.now()
        // A missing key reads as 0 millis, a day long past, so the first call is not blocked.
        val lastShown = Timestamp.fromMillis(VelratoAppBase.prefs.getLong(KEY_LAST_SHOWN, 0L))
        if (lastShown.isSameDay(today)) {
            return
        }
        val completed = habitWeeks.filter { week ->
            week.days.any { it.timestamp.isSameDay(today) && it.isCompleted }
        }
        // Showing a dialog on a finishing activity can fail, so nothing is shown then.
        if (completed.isEmpty() || activity.isFinishing) {
            return
        }
        // The day is recorded only when the dialog is really shown, so a call with nothing
        // completed leaves the day's showing free.
        VelratoAppBase.prefs.putLong(KEY_LAST_SHOWN, today.getMillis())
        HabitCompletedDialog(activity, completed.map { it.habit.getHabitType() }).show()
    }
}
