package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** One bar of the history graph; a tap is posted on the history bus with the bar's position. */
class ActivityHistoryGraphItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus

    /** The event of a tap on the bar at [position]. */
    inner class GraphItemClicked(val position: Int)

    init {
        InjectorActivityUI.from(view).inject(this)
        itemView.setOnClickListener { ActivityHistoryBus.graphItemClicked.onNext(GraphItemClicked(adapterPosition)) }
    }

    /**
     * Shows the bar at [fraction] of the graph's height. With [animate] the bar grows or shrinks
     * from its current height to the new one.
     */
    fun bind(fraction: Float, valueLabel: String, dateLabel: String, isSelected: Boolean, animate: Boolean) {
        itemView.findViewById<TextView>(R.id.bar_value).text = valueLabel
        itemView.findViewById<TextView>(R.id.bar_date).text = dateLabel
        itemView.isSelected = isSelected

        val bar = itemView.findViewById<FrameLayout>(R.id.bar_progress)
        val maxHeight = itemView.resources.getDimensionPixelSize(R.dimen.activity_history_bar_max_height)
        val newHeight = (maxHeight * fraction.coerceIn(0f, 1f)).toInt()
        if (animate) {
            ValueAnimator.ofInt(bar.layoutParams.height.coerceAtLeast(0), newHeight).apply {
                duration = 300
                addUpdateListener {
                    bar.layoutParams.height = it.animatedValue as Int
                    bar.requestLayout()
                }
                start()
            }
        } else {
            bar.layoutParams.height = newHeight
            bar.requestLayout()
        }
    }
}
