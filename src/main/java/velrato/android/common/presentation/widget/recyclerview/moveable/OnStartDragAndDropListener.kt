package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.RecyclerView

/** Told when a row's drag handle is grabbed, so the screen can start the drag. */
interface OnStartDragAndDropListener {
    fun startDragViewHolder(viewHolder: RecyclerView.ViewHolder?)
}
