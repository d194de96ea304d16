/*
 * Binds one result row of the explore search list with its name, a Pro mark and a picture. The
 * click listener is set on the whole row once, in init, and bind stores the row's item and
 * refreshes its views each time the holder is reused.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** A search result or recent search: its picture, name and a Pro mark. */
class ExploreSearchResultItemViewHolder(
    view: View,
    private val imageLoader: ImageLoader,
    val listener: Listener?
) : RecyclerView.ViewHolder(view) {

    interface Listener {
        fun onResultClicked(item: ExploreSearchListResultItem)
    }

    /**
     * The row last bound; lateinit, so it can't be read before the first bind.
     */
    lateinit var item: ExploreSearchListResultItem

    init {
        view.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: ExploreSearchListResultItem) {
        this.item = item
        itemView.findViewById<TextView>(R.id.result_name).text = item.name
        itemView.findViewById<View>(R.id.result_pro).visibility = if (item.isPro) View.VISIBLE else View.GONE
        val image = itemView.findViewById<ImageView>(R.id.result_image)
        // A null or empty URL clears the drawable, so a reused holder doesn't keep the previous
        // row's picture; otherwise the image is loaded center-cropped into the view.
        if (item.imageUrl.isNullOrEmpty()) {
            image.setImageDrawable(null)
        } else {
            imageLoader.loadImage(item.imageUrl).centerCrop().intoView(image)
        }
    }
}
