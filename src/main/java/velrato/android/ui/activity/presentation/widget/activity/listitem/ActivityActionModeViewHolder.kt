package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.RecyclerView

/** A row that shows select or reorder controls while its list is in an action mode. */
interface ActivityActionModeViewHolder {

    /** Told when a row's drag handle is touched, so the list can start dragging that row. */
    interface OnDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
    }
}
