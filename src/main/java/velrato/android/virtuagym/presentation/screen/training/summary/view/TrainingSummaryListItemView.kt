package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One line of the training summary: what it counts, its value, and a switch that keeps it in the
 * shared results. A tap anywhere on the line flips the switch.
 */
class TrainingSummaryListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_training_summary_list_item, this, true)
        setOnClickListener(DispatchingClickListener(this))
    }

    val isShared: Boolean
        get() = findViewById<BrandAwareSwitch>(R.id.summary_option_switch).isChecked

    fun bind(item: TrainingSummaryItem, shared: Boolean) {
        findViewById<TextView>(R.id.summary_option_title).setText(item.titleResId)
        findViewById<TextView>(R.id.summary_option_value).text = item.value
        findViewById<BrandAwareSwitch>(R.id.summary_option_switch).isChecked = shared
    }
}
