/*
 * The tile that adds a day. It gets its bus through injection from the view's component and hands
 * itself to a DispatchingClickListener.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import javax.inject.Inject

/** The button that adds a day; a tap posts on [WorkoutEditorBus.addDayClicks]. */
class WorkoutEditorAddDayItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var bus: WorkoutEditorBus

    init {
        // Injection runs before the click listener is set, so bus is filled in before any tap can
        // be handled.
        Injector.getViewComponent(view).inject(this)
        view.setOnClickListener(DispatchingClickListener(this))
    }
}
