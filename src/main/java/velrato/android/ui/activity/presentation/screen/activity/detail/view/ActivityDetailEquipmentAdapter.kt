/*
 * Shows a list of ActivityDetailEquipmentItem as one text cell each, with ListAdapter diffing
 * every submitted list against the previous one. Each cell is inflated from a layout whose root is
 * cast to TextView.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The equipment of an exercise, one name per cell. */
class ActivityDetailEquipmentAdapter @Inject constructor() :
        ListAdapter<ActivityDetailEquipmentItem, ActivityDetailEquipmentAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The inflated layout's root must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_activity_detail_equipment, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = getItem(position).name
    }

    companion object {
        /**
         * Rows are the same item when their keys match. Their contents are the same when the data
         * class equals, comparing key and name, so a renamed entry is rebound in place.
         */
        private val DIFF = object : DiffUtil.ItemCallback<ActivityDetailEquipmentItem>() {
            override fun areItemsTheSame(oldItem: ActivityDetailEquipmentItem, newItem: ActivityDetailEquipmentItem) =
                oldItem.key == newItem.key

            override fun areContentsTheSame(oldItem: ActivityDetailEquipmentItem, newItem: ActivityDetailEquipmentItem) =
                oldItem == newItem
        }
    }
}
