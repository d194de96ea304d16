/*
 * The row of day tiles followed by the add-day tile. It pairs each view type with a delegate that
 * inflates its layout. Only day tiles get bound to data, and submitItems replaces the list and
 * redraws it all.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorAddDayItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The editor's row of days, ending with the button that adds a day. */
class WorkoutEditorDayItemAdapter : MultiViewTypeAdapter() {

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        val delegates = SparseArray<ViewTypeDelegateAdapter>()
        delegates.put(WorkoutEditorDayItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                WorkoutEditorDayItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_workout_editor_day, parent, false))

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                (holder as WorkoutEditorDayItemViewHolder).bind(item as WorkoutEditorDayItem)
            }
        })
        delegates.put(WorkoutEditorAddDayItem.VIEW_TYPE, object : ViewTypeDelegateAdapter {
            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                WorkoutEditorAddDayItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_workout_editor_add_day, parent, false))

            // The add-day tile carries no data, so binding leaves it as inflated.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) = Unit
        })
        return delegates
    }

    /**
     * Replaces the whole list and redraws every tile, including the add-day tile.
     */
    fun submitItems(items: List<ListItem>) {
        setItems(items)
        notifyDataSetChanged()
    }
}
