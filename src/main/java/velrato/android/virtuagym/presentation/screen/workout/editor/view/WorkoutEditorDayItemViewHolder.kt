/*
 * One tile in the row of days. Its bus is injected and the holder is handed to a
 * DispatchingClickListener. bind stores the item and sets the tile's label and look.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** One day in the editor's row of days; a tap posts it on [WorkoutEditorBus.dayClicks]. */
class WorkoutEditorDayItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var bus: WorkoutEditorBus

    /**
     * Set on each bind. Reading it before the first bind throws, because it is lateinit.
     */
    lateinit var item: WorkoutEditorDayItem

    init {
        Injector.getViewComponent(view).inject(this)
        view.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: WorkoutEditorDayItem) {
        // Keeps the current item, because a recycled holder shows a different day after each bind.
        this.item = item
        val title = itemView.findViewById<TextView>(R.id.workout_editor_day_title)
        // dayIndex counts from zero, so index 0 is shown with the number 1 and index 2 with 3.
        title.text = itemView.context.getString(R.string.workout_day_x, item.dayIndex + 1)
        itemView.isSelected = item.isSelected
        // Unselected tiles are dimmed to 60% opacity, and the selected one is fully opaque.
        itemView.alpha = if (item.isSelected) 1f else 0.6f
    }
}
