/*
 * Keeps its own copy of the rows and lets the builder create every holder, whatever the view type,
 * then binds each holder by position through the row interface.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Shows a list of activity rows, each created by the given builder. */
open class ActivityListItemAdapter<T : ActivityListItem>(val builder: ActivityListItemViewHolderBuilder<T>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<T> = mutableListOf()

    /**
     * Copies the elements of newItems rather than keeping that list, then redraws every row; an
     * empty list clears the rows.
     */
    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = builder.build(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
