/*
 * Turns one done cardio activity into a single history-row line: elapsed time, the distance to two
 * decimals with its unit's initial, and the calories.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.content.res.Resources
import velrato.android.activity_core.domain.model.activity.Activity
import java.util.Locale

/** History list of a cardio exercise: duration, distance and calories. */
class ActivityHistoryListAdapterCardio : ActivityHistoryListAdapter() {

    /**
     * The device locale is used, so the decimal separator may be a comma; a duration of 1 h 5 min
     * 7 s shows as 1:05:07.
     */
    override fun describe(activity: Activity, resources: Resources): String {
        val duration = activity.duration
        return String.format(
            Locale.getDefault(), "%d:%02d:%02d   %.2f %s   %d kcal",
            duration.hours, duration.minutes, duration.seconds,
            activity.distance.value, activity.distance.unit.initial,
            activity.kcal
        )
    }
}
