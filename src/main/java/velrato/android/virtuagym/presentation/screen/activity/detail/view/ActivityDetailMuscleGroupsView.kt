package velrato.android.virtuagym.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

/**
 * How an exercise works the body: one bar per muscle group it trains, as long as the group's share
 * (a primary muscle counts fully, a secondary one half; see [MuscleGroupsView.shares]).
 */
class ActivityDetailMuscleGroupsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Fills the bars from the exercise the screen shows. */
    inner class Presenter {
        fun setActivityDefinition(activityDefinition: ActivityDefinition) {
            val item = MuscleGroupsView.MuscleGroupItem(
                activityDefinition.secondaryMuscleGroupIds.orEmpty(),
                activityDefinition.primaryMuscleGroupIds.orEmpty(),
                1
            )
            showShares(MuscleGroupsView.shares(listOf(item)).map { it.second })
        }
    }

    val presenter = Presenter()

    init {
        orientation = VERTICAL
    }

    private fun showShares(shares: List<Float>) {
        removeAllViews()
        val width = resources.displayMetrics.widthPixels / 2
        shares.forEach { share ->
            val bar = TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                text = "${(share * 100).toInt()}%"
                setBackgroundColor(0x3300AA88)
            }
            addView(bar, LayoutParams((width * share).toInt().coerceAtLeast(1), LayoutParams.WRAP_CONTENT).apply { topMargin = 4 })
        }
    }
}
