/*
 * Maps each cardio activity to the number the chosen filter asks for; the base adapter scales the
 * bars by the largest of these numbers.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.activity_core.domain.model.activity.Activity
import java.text.DecimalFormat

/** Graph of a cardio exercise. Filters: 0 minutes, 1 distance, 2 calories, 3 speed. */
class ActivityHistoryGraphAdapterCardio : ActivityHistoryGraphAdapter() {

    override fun valueOf(activity: Activity, filter: Int): Float = when (filter) {
        // Seconds to minutes: 90 s gives 1.5.
        0 -> activity.duration.totalSeconds / 60f
        1 -> activity.distance.value
        2 -> activity.kcal.toFloat()
        3 -> activity.velocity.value
        else -> 0f
    }

    /**
     * At most one decimal: 1.5 shows "1.5" and 2.0 shows "2".
     */
    override fun formatValue(value: Float, filter: Int): String = DecimalFormat("0.#").format(value)
}
