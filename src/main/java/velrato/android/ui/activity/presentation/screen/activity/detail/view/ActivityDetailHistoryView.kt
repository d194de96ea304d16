/*
 * Draws the exercise history as a row of bars scaled to the largest value, under a label showing
 * the edited activity's value for the chosen filter. setHistory stores the editable data in the
 * presenter, picks the filters from the definition and set type, stores the history, and shows the
 * first filter. A tap on the label moves to the next filter through setSelectedFilterIndex, which
 * redraws label and bars from the stored history. The presenter is injected in init except in edit
 * mode, and setHistory must run before the label or the show-all button is tapped.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DecimalFormat
import javax.inject.Inject

/**
 * The history of the exercise on its detail screen: one bar per earlier time it was done, for the
 * value the filter picks (the heaviest weight, most repetitions or seconds of a strength exercise,
 * the duration of a cardio one). A tap on the filter moves to the next one; "show all" opens the
 * whole history.
 */
class ActivityDetailHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ActivityDetailHistoryPresenter.View {

    @Inject
    lateinit var presenter: ActivityDetailHistoryPresenter

    private val filterLabel = TextView(context)
    private val bars = LinearLayout(context)
    private val showAll = Button(context)

    /**
     * Kept so a filter change can redraw the bars without loading the history again.
     */
    private var history: List<Activity> = emptyList()
    private var filters: List<ActivityHistoryFilterType> = emptyList()
    private var selectedFilterIndex = 0

    init {
        orientation = VERTICAL
        addView(filterLabel)
        // The fixed height of the bar row is the full height of the tallest bar; showHistoryValues
        // scales every bar against it.
        addView(bars, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.activity_history_bar_max_height)))
        addView(showAll)
        bars.orientation = HORIZONTAL
        showAll.text = resources.getString(R.string.show_all, resources.getString(R.string.history))
        // Layout previews run in edit mode, where injection is skipped and presenter stays
        // unassigned.
        if (!isInEditMode) {
            InjectorActivityUI.from(this).inject(this)
            presenter.view = this
        }
        filterLabel.setOnClickListener {
            if (filters.isNotEmpty()) {
                // Wraps around: with two filters the index goes 0, 1, 0; with one it stays 0.
                setSelectedFilterIndex((selectedFilterIndex + 1) % filters.size)
            }
        }
        showAll.setOnClickListener {
            val activity = presenter.activityEditableData.activity
            // A missing local id is passed as -1L.
            presenter.navigator.openActivityHistory(activity.localId ?: -1L, activity.definitionLocalId)
        }
    }

    /** Shows [history] (the earlier done activities, oldest first) for the exercise of [editableData]. */
    fun setHistory(editableData: ActivityEditableData, history: List<Activity>) {
        presenter.activityEditableData = editableData
        this.history = history
        val definition = editableData.definitionInfo.definition
        // Checked in this order, so a cardio exercise gets only DURATION even when its set type is
        // SECONDS. Only a weighted exercise offers two filters.
        filters = when {
            definition.isCardio() -> listOf(ActivityHistoryFilterType.DURATION)
            editableData.activity.setType == SetType.SECONDS -> listOf(ActivityHistoryFilterType.MAX_SECONDS)
            definition.usesWeights -> listOf(ActivityHistoryFilterType.MAX_WEIGHT, ActivityHistoryFilterType.MAX_REPS)
            else -> listOf(ActivityHistoryFilterType.MAX_REPS)
        }
        setSelectedFilterIndex(0)
    }

    override fun setSelectedFilterIndex(selectedFilterIndex: Int) {
        this.selectedFilterIndex = selectedFilterIndex
        // An index outside filters is still stored, but nothing is redrawn.
        val filter = filters.getOrNull(selectedFilterIndex) ?: return
        // The label shows the value of the activity being edited, not one from the history.
        showHistoryFilter(filter, valueOf(presenter.activityEditableData.activity, filter))
        showHistoryValues(history.map { valueOf(it, filter) })
    }

    override fun showHistoryValues(historyValues: List<Float>) {
        bars.removeAllViews()
        // Bars are cleared first. An empty list or a largest value of 0 or below leaves the row
        // empty, which also avoids dividing by zero.
        val max = historyValues.maxOrNull()?.takeIf { it > 0f } ?: return
        val height = bars.layoutParams.height
        val color = ContextCompat.getColor(context, R.color.accent)
        historyValues.forEach { value ->
            val bar = View(context)
            bar.setBackgroundColor(color)
            // Height is proportional to value over max: with a row of 200 px and values [40, 80],
            // the bars are 100 and 200 px. A weight of 1 gives every bar the same width.
            val params = LayoutParams(0, (height * value / max).toInt(), 1f)
            params.gravity = android.view.Gravity.BOTTOM
            params.marginEnd = resources.getDimensionPixelSize(R.dimen.keyline1) / 2
            bars.addView(bar, params)
        }
    }

    override fun showHistoryFilter(filterType: ActivityHistoryFilterType, initialValue: Float) {
        // At most one decimal: 12.5 shows as "12.5" and 12.0 as "12".
        filterLabel.text = resources.getString(filterType.nameId) + ": " + DecimalFormat("0.#").format(initialValue)
    }

    private fun valueOf(activity: Activity, filter: ActivityHistoryFilterType): Float = when (filter) {
        // Minutes as a fraction: 90 seconds gives 1.5.
        ActivityHistoryFilterType.DURATION -> activity.duration.totalSeconds / 60f
        // The heaviest set, or 0 when there are no sets.
        ActivityHistoryFilterType.MAX_WEIGHT -> activity.sets.maxOfOrNull { it.weight.amount } ?: 0f
        // Seconds and repetitions both come from the set's amount field: the largest value, or 0
        // with no sets.
        ActivityHistoryFilterType.MAX_SECONDS,
        ActivityHistoryFilterType.MAX_REPS -> (activity.sets.maxOfOrNull { it.amount } ?: 0).toFloat()
    }
}
