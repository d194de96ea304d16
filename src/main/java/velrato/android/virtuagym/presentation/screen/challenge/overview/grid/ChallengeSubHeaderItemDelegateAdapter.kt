/*
 * Creates and binds sub-header rows for the challenge grid. It inflates view_holder_sub_header
 * into a ChallengeSubHeaderItemViewHolder and writes the item's title into its header_title view.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflateWithDefaults
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ChallengeSubHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val subHeaderView = parent.inflateWithDefaults(R.layout.view_holder_sub_header)
        return ChallengeSubHeaderItemViewHolder(subHeaderView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts rely on only sub-header items being routed to this delegate; any other holder
        // or item throws ClassCastException.
        val viewHolder = holder as ChallengeSubHeaderItemViewHolder
        val subHeaderItem = item as ChallengeSubHeaderItem
        // The view is looked up on every bind instead of being cached in the holder.
        viewHolder.itemView.findViewById<TextView>(R.id.header_title).text = subHeaderItem.title
    }
}
