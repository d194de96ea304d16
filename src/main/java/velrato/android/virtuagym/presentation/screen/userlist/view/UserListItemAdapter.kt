/*
 * Keeps the user rows in items and binds each one to a UserListItemViewHolder. The activity swaps
 * the whole list on a first page and calls addItems for later pages.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class UserListItemAdapter : RecyclerView.Adapter<UserListItemViewHolder>() {

    var items: MutableList<UserListItem> = mutableListOf()

    /** Appends a loaded page below the rows already shown. */
    fun addItems(newItems: List<UserListItem>) {
        val start = items.size
        items.addAll(newItems)
        // Only the new range is announced: with 30 rows shown and 30 more loaded, positions 30 to
        // 59 are bound and the rest stay.
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListItemViewHolder =
        UserListItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_user_list_item, parent, false))

    override fun onBindViewHolder(holder: UserListItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
