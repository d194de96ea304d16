/*
 * Rebuilds a vertical list on each bind call: a header with the exercise name, one row per set,
 * then an add-set row unless the flow config is read-only. A set row holds repetitions, weight
 * when the value config has weights, and rest. Every tap goes to the listener given to bind with
 * the set's index. All Listener methods default to doing nothing, and removeAllViews lets bind run
 * again on the same view.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The sets of a strength activity, one row each: repetitions, weight and the rest after the set,
 * then a row to add a set. Each tap is reported to the listener given to [bind]; screens that
 * edit the sets handle the edit events, the diary list handles the state events.
 */
class StrengthSetCollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun addSet() {}

        fun onSetEdit(position: Int) {}

        fun onRestEdit(position: Int) {}

        fun onExerciseStateClicked() {}

        fun onWeightStateClicked(index: Int) {}

        fun onRepStateClicked(index: Int) {}
    }

    init {
        orientation = VERTICAL
    }

    fun bind(data: ActivityEditableData, listener: Listener) {
        removeAllViews()

        // A tap on the header reports only the exercise state event.
        val header = cell(data.name)
        header.setOnClickListener { listener.onExerciseStateClicked() }
        addView(header)

        data.sets.forEachIndexed { index, set ->
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }

            // The plural form is picked by the repetition count, so 1 and 8 can read differently.
            val reps = cell(resources.getQuantityString(R.plurals.reps, set.repetitions, set.repetitions))
            // Reports the state event, then the edit event, with the same set index.
            reps.setOnClickListener {
                listener.onRepStateClicked(index)
                listener.onSetEdit(index)
            }
            row.addView(reps, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

            // Without weights the row holds only repetitions and rest, which share its width.
            if (data.valueConfig.hasWeights()) {
                val weight = cell(set.weight.getFormattedValue() + " " + set.weight.unit.initial)
                weight.setOnClickListener {
                    listener.onWeightStateClicked(index)
                    listener.onSetEdit(index)
                }
                row.addView(weight, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }

            // The rest is formatted from the set's restDuration. Its tap reports only the edit
            // event.
            val rest = cell(resources.getString(R.string.rest_seconds, set.restDuration))
            rest.setOnClickListener { listener.onRestEdit(index) }
            row.addView(rest, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

            addView(row)
        }

        // Read-only flows get no add row, so addSet cannot be triggered there.
        if (!data.flowConfig.isReadOnly) {
            val add = cell(resources.getString(R.string.add_set))
            add.setOnClickListener { listener.addSet() }
            addView(add)
        }
    }

    private fun cell(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        setPadding(padding, padding, padding, padding)
    }
}
