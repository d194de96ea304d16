/*
 * Binds NavigationCardItem values to rows of a RecyclerView and forwards row clicks to a Listener.
 * Each bind stores the item on its holder and fills the icon, title and subtitle, preferring
 * resource ids over plain strings. It then sets a debounced click handler that reports the
 * holder's stored item.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflateWithDefaults
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class NavigationCardAdapter(val listener: Listener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<NavigationCardItem> = emptyList()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Reassigned on every bind, so a recycled holder reports the item it currently shows.
        lateinit var item: NavigationCardItem
    }

    interface Listener {
        fun onItemClicked(item: NavigationCardItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateWithDefaults(R.layout.view_holder_navigation_card)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.item = items[position]

        viewHolder.itemView.findViewById<BrandAwareImageView>(R.id.icon).setImageResource(
            viewHolder.item.imageResId
        )

        // A resource id wins over the plain title. An empty or null title falls back to "-": with
        // titleResId null and title "", ifEmpty turns "" into null, and the row shows "-".
        val title = viewHolder.item.titleResId?.let { viewHolder.itemView.resources.getString(it) }
            ?: viewHolder.item.title?.ifEmpty { null } ?: "-"

        viewHolder.itemView.findViewById<TextView>(R.id.title_view).text = title

        with(viewHolder.itemView.findViewById<TextView>(R.id.subtitle_view)) {
            // The subtitle view is hidden when neither a resource id nor a non-empty string
            // exists. This keeps a recycled row from showing an old subtitle.
            when {
                viewHolder.item.subtitleResId != null -> {
                    setText(viewHolder.item.subtitleResId!!)
                    setVisible()
                }
                viewHolder.item.subtitle?.isNotEmpty() == true -> {
                    text = viewHolder?.item?.subtitle
                    setVisible()
                }
                else -> setGone()
            }
        }

        // Each bind replaces the previous click handler on the reused row view.
        viewHolder.itemView.setOnDebouncedClick {
            listener.onItemClicked(viewHolder.item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
