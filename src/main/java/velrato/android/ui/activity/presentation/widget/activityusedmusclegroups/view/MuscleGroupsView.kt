package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The muscle groups a training worked. A group's share counts the seconds of every exercise that
 * works it as a primary muscle fully and as a secondary muscle by half.
 */
class MuscleGroupsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The muscle groups one exercise worked, and for how many seconds. */
    data class MuscleGroupItem(
        val secondaryMuscleGroupIds: List<Int>,
        val primaryMuscleGroupIds: List<Int>,
        val durationSeconds: Int
    )

    companion object {
        /** Each muscle group's share of the training, between 0 and 1, largest first. */
        fun shares(items: List<MuscleGroupItem>): List<Pair<Int, Float>> {
            val seconds = HashMap<Int, Float>()
            for (item in items) {
                item.primaryMuscleGroupIds.forEach { seconds[it] = (seconds[it] ?: 0f) + item.durationSeconds }
                item.secondaryMuscleGroupIds.forEach { seconds[it] = (seconds[it] ?: 0f) + item.durationSeconds / 2f }
            }
            val total = seconds.values.sum()
            if (total <= 0f) {
                return emptyList()
            }
            return seconds.map { it.key to it.value / total }.sortedByDescending { it.second }
        }
    }
}
