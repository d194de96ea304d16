/*
 * Builds the group tiles of the strip. Each holder has its navigator and image loader injected
 * from its view, and registers a dispatching click listener on the whole tile. bind keeps the item
 * on the holder, where the click handling given this holder can reach it. It then sets the name
 * and loads a centre-cropped thumbnail.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardGroupItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A group tile: its picture and name; a tap opens the group. */
class GroupCardGroupItemDelegateAdapter : ViewTypeDelegateAdapter {

    class GroupCardGroupItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Injected in init, so they are ready before any bind or click.
         */
        @Inject lateinit var navigator: Navigator
        @Inject lateinit var imageLoader: ImageLoader

        /**
         * Replaced on every bind. Reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: GroupCardGroupItem

        init {
            // Injection must come before any bind, because bind uses imageLoader.
            Injector.getViewComponent(view).inject(this)
            view.setOnClickListener(DispatchingClickListener(this))
        }

        fun bind(item: GroupCardGroupItem) {
            this.item = item
            itemView.findViewById<TextView>(R.id.group_name).text = item.name
            // Asks for the GROUP_THUMB_600_600 quality path. A null imageUrl is passed through
            // unchanged.
            imageLoader.loadThumbnail(item.imageUrl, ImageQualityPath.GROUP_THUMB_600_600).centerCrop()
                .intoView(itemView.findViewById<ImageView>(R.id.group_image))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        GroupCardGroupItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_group_card_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as GroupCardGroupItemViewHolder).bind(item as GroupCardGroupItem)
    }
}
