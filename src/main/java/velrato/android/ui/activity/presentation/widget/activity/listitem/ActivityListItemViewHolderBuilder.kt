package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Holds the options and listeners every activity row of a list shares, and creates the rows.
 * Setting a check-box listener makes the rows selectable.
 */
open class ActivityListItemViewHolderBuilder<T : ActivityListItem> {

    /** Told when a row is tapped. */
    interface OnItemClickedListener {
        fun onItemClicked(item: ActivityListItem)
    }

    /** Told when the user checks or unchecks a row's check box. */
    interface OnCheckBoxChangedListener {
        fun onCheckBoxChanged(item: ActivityListItem, isChecked: Boolean)
    }

    /** A row that shows an [ActivityListItem]. */
    interface IActivityListItemViewHolder {
        fun bind(item: ActivityListItem)
    }

    var showRatingBar: Boolean = false
    var ratingIsReadOnly: Boolean = true

    private var itemClickedListener: OnItemClickedListener? = null
    private var checkBoxChangedListener: OnCheckBoxChangedListener? = null

    val onItemClickedListener: OnItemClickedListener?
        get() = itemClickedListener

    val onCheckBoxChangedListener: OnCheckBoxChangedListener?
        get() = checkBoxChangedListener

    val isSelectable: Boolean
        get() = checkBoxChangedListener != null

    fun setOnItemClickedListener(listener: OnItemClickedListener?) {
        itemClickedListener = listener
    }

    fun setOnCheckBoxChangedListener(listener: OnCheckBoxChangedListener?) {
        checkBoxChangedListener = listener
    }

    open fun build(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_activity_list_item, parent, false)
        return ActivityListItemViewHolder(view, this)
    }
}
