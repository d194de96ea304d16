/*
 * A vertical list of the chosen day's activities that can attach drag-and-drop support.
 * setDragAndDropListener builds an ItemTouchHelper only when the listener also takes moves. It
 * keeps that helper in itemTouchHelper, which only this class can set.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerview.moveable.OnStartDragAndDropListener

/**
 * The activities of the selected workout day. Rows are moved by dragging once a listener that
 * also takes the moves ([MovableItemTouchHelperCallback.Listener]) is set.
 */
class WorkoutEditorActivityList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Stays null until setDragAndDropListener gets a listener that takes moves.
     */
    var itemTouchHelper: ItemTouchHelper? = null
        private set

    init {
        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        layoutManager = LinearLayoutManager(context)
    }

    fun setDragAndDropListener(listener: OnStartDragAndDropListener) {
        // Detaches the previous helper first, so two helpers never handle touches on the same list
        // when the listener is set again.
        itemTouchHelper?.attachToRecyclerView(null)
        // A listener that is not a MovableItemTouchHelperCallback.Listener leaves itemTouchHelper
        // null and attaches no helper.
        itemTouchHelper = (listener as? MovableItemTouchHelperCallback.Listener)?.let {
            ItemTouchHelper(MovableItemTouchHelperCallback(it)).also { helper -> helper.attachToRecyclerView(this) }
        }
    }
}
