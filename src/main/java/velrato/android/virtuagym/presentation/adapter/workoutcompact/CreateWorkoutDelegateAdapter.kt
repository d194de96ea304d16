/*
 * Supplies the create-workout row to a delegating list adapter. CreateWorkoutItem marks where the
 * row goes, and the holder reacts to taps through the injected workoutBus. The row has no data, so
 * only view creation does any work.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The "create workout" row of compact workout lists; a tap is posted to [WorkoutBus.sOnCreateWorkoutClicked]. */
class CreateWorkoutDelegateAdapter : ViewTypeDelegateAdapter {

    /** The list item that shows the create row. */
    class CreateWorkoutItem : ListItem {
        override fun getViewType(): Int = VIEW_TYPE
        /**
         * The id is the view type, 1201, so two CreateWorkoutItems in one list would share the
         * same id.
         */
        override fun getId(): Long = VIEW_TYPE.toLong()
    }

    class CompactWorkoutActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject lateinit var workoutBus: WorkoutBus

        /**
         * Injection runs before the click listener is set, so workoutBus is filled before any tap
         * can reach this holder.
         */
        init {
            Injector.getViewComponent(view).inject(this)
            view.setOnClickListener(DispatchingClickListener(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        CompactWorkoutActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_create_workout, parent, false))

    /**
     * Nothing to bind; the row's content comes from the layout alone.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) = Unit

    companion object {
        const val VIEW_TYPE = 1201
    }
}
