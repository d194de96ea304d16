package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Creates the activity rows of the training details list, all sharing the listeners given here.
 */
class TrainingDetailsActivityItemViewHolderBuilder(
    itemClickedListener: ActivityListItemViewHolderBuilder.OnItemClickedListener,
    val onLongClickedListener: OnLongClickedListener?,
    val onThumbnailClickedListener: OnThumbnailClickedListener?,
    val onDragListener: ActivityActionModeViewHolder.OnDragListener?
) : ActivityListItemViewHolderBuilder<ActivityDiaryDayItem>() {

    interface OnLongClickedListener {
        fun onLongClicked(item: ActivityDiaryDayItem)
    }

    interface OnThumbnailClickedListener {
        fun onThumbnailClicked(item: ActivityDiaryDayItem)
    }

    /**
     * Taps on the values shown in an ADVANCED row. The data taps open the editor on that value.
     * The state taps (what the row's value cells report) open the editor where the value can be
     * edited, and are ignored for the values that have no editor (heart rate, RPE, effort, the
     * exercise itself) unless a listener handles them.
     */
    interface OnAdvanceStateClickedListener {
        fun onAddSetClicked(item: ActivityDiaryDayItem)

        fun onSetClicked(item: ActivityDiaryDayItem, setPosition: Int)

        fun onSetRestClicked(item: ActivityDiaryDayItem, setPosition: Int)

        fun onRestClicked(item: ActivityDiaryDayItem)

        fun onDurationClicked(item: ActivityDiaryDayItem)

        fun onSpeedClicked(item: ActivityDiaryDayItem)

        fun onDistanceClicked(item: ActivityDiaryDayItem)

        fun onAdvanceWeightStateClicked(item: ActivityDiaryDayItem, index: Int) = onSetClicked(item, index)

        fun onAdvanceRepStateClicked(item: ActivityDiaryDayItem, index: Int) = onSetClicked(item, index)

        fun onAdvanceDurationOrDistanceStateClicked(item: ActivityDiaryDayItem) = onDurationClicked(item)

        fun onAdvanceExerciseStateClicked(item: ActivityDiaryDayItem) {}

        fun onAdvanceHeartRateStateClicked(item: ActivityDiaryDayItem) {}

        fun onAdvanceRpeStateClicked(item: ActivityDiaryDayItem) {}

        fun onAdvanceEffortStateClicked(item: ActivityDiaryDayItem) {}
    }

    var onAdvanceStateClickedListener: OnAdvanceStateClickedListener? = null

    init {
        setOnItemClickedListener(itemClickedListener)
    }

    override fun build(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_holder_training_details_activity_item, parent, false)
        return TrainingDetailsActivityItemViewHolder(view, this)
    }
}
