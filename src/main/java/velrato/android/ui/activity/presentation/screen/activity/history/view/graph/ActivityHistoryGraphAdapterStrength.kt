package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.activity_core.domain.model.activity.Activity
import java.text.DecimalFormat

/**
 * Graph of a strength exercise. Filters: 0 total repetitions, 1 volume (repetitions times
 * weight), 2 sets, 3 most repetitions in a set, 4 average weight, 5 calories, 6 heaviest weight.
 */
class ActivityHistoryGraphAdapterStrength : ActivityHistoryGraphAdapter() {

    override fun valueOf(activity: Activity, filter: Int): Float {
        val sets = activity.sets
        return when (filter) {
            0 -> sets.sumOf { it.repetitions }.toFloat()
            1 -> sets.sumOf { (it.repetitions * it.weight.amount).toDouble() }.toFloat()
            2 -> sets.size.toFloat()
            3 -> (sets.maxOfOrNull { it.repetitions } ?: 0).toFloat()
            4 -> if (sets.isEmpty()) 0f else sets.map { it.weight.amount }.average().toFloat()
            5 -> activity.kcal.toFloat()
            6 -> sets.maxOfOrNull { it.weight.amount } ?: 0f
            else -> 0f
        }
    }

    override fun formatValue(value: Float, filter: Int): String = DecimalFormat("0.#").format(value)
}
