package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The sets of a strength activity side by side; a tap on a set reports its position. */
class StrengthSetContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnSetClickedListener {
        fun onSetClicked(position: Int)
    }

    var onSetClickedListener: OnSetClickedListener? = null

    init {
        orientation = HORIZONTAL
    }

    /** Each set shows its repetitions (or seconds) and, with [showWeight], its weight. */
    fun setSets(sets: List<StrengthSet>, showWeight: Boolean) {
        removeAllViews()
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        sets.forEach { set ->
            val cell = TextView(context)
            cell.text = if (showWeight) {
                "${set.amount} \u00d7 ${set.weight.getFormattedValue()} ${set.weight.unit.initial}"
            } else {
                set.amount.toString()
            }
            cell.setPadding(padding, padding, padding, padding)
            cell.setOnClickListener { view -> onSetClickedListener?.onSetClicked(indexOfChild(view)) }
            addView(cell)
        }
    }
}
