/*
 * Holds the group results and draws each one as a name and a thumbnail. setItems replaces the
 * whole list and addItems appends a page, and each sends the matching change notice. Every holder
 * gets its own bus and image loader by injection and keeps its last bound group in item.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The found groups; a tap goes out on the [SearchGroupsBus]. */
class SearchGroupsItemAdapter : RecyclerView.Adapter<SearchGroupsItemAdapter.ViewHolder>() {

    val items = mutableListOf<SearchGroupsItem>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject lateinit var searchGroupsBus: SearchGroupsBus
        @Inject lateinit var imageLoader: ImageLoader

        lateinit var item: SearchGroupsItem

        init {
            Injector.getViewComponent(view).inject(this)
            // The listener receives the holder itself, whose item changes with every bind.
            view.setOnClickListener(DispatchingClickListener(this))
        }

        fun bind(item: SearchGroupsItem) {
            this.item = item
            itemView.findViewById<TextView>(R.id.group_name).text = item.name
            // The group's placeholder drawable is passed as the error resource, and the image is
            // center-cropped into the thumbnail view.
            imageLoader.loadThumbnail(item.imageUrl, ImageQualityPath.GROUP_THUMB_600_600)
                .errorResource(item.placeholderResId)
                .centerCrop()
                .intoView(itemView.findViewById<ImageView>(R.id.group_image))
        }
    }

    fun setItems(newItems: List<SearchGroupsItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun addItems(newItems: List<SearchGroupsItem>) {
        val start = items.size
        items.addAll(newItems)
        // Example: with 30 items and 30 new ones, positions 30 to 59 are reported as inserted.
        // start is read before addAll, so it is the first new position.
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_search_group, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
