/*
 * Shows one group as a list row: the name text and a 600×600 group thumbnail, with a placeholder
 * drawable when the image fails to load. The holder gets its bus and image loader from the view's
 * injection component when it is built. `bind` stores the item so a later tap can refer to it.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A group row; a tap goes out on the [GroupOverviewBus]. */
class GroupOverviewItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var groupOverviewBus: GroupOverviewBus
    @Inject lateinit var imageLoader: ImageLoader

    lateinit var item: GroupOverviewItem

    init {
        // Injection runs before any `bind`, so `imageLoader` and `groupOverviewBus` are set by the
        // time a row is filled or tapped.
        Injector.getViewComponent(view).inject(this)
        // The listener is given the holder itself; `item` is lateinit, so it holds a value only
        // after the first `bind`.
        view.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: GroupOverviewItem) {
        // A recycled holder is bound again with another item, so `item` always names the row
        // currently shown.
        this.item = item
        itemView.findViewById<TextView>(R.id.group_name).text = item.name
        // Every bind starts a new load into the same ImageView, so a recycled row's image is
        // replaced; `errorResource` covers a missing or failing `imageId`.
        imageLoader.loadThumbnail(item.imageId, ImageQualityPath.GROUP_THUMB_600_600)
            .errorResource(R.drawable.placeholder_group_small)
            .centerCrop()
            .intoView(itemView.findViewById<ImageView>(R.id.group_image))
    }
}
