/*
 * Creates and binds the post card for StreamItem.VIEW_TYPE: the base holder binds the parts every
 * card shares, and this holder adds a content view with the post's image, or a still of its video
 * under a play icon, or hides the content area. Taps on that content view go to a
 * StreamItemClickListener bound to this holder, with a flag set by whether it shows a video. The
 * navigator here is the one held by the base holder's presenter.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import stream.click.StreamItemClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Draws a [StreamItem] as a post card with its image or video, if it has one. */
class StreamItemDefaultDelegateAdapter : ViewTypeDelegateAdapter {

    class StreamItemDefaultViewHolder(view: View) : StreamItemBaseViewHolder(view) {

        /**
         * Read from the presenter on each use, so the presenter must be set before this is
         * reached.
         */
        val navigator: Navigator get() = presenter.navigator

        override fun bindStreamItem(streamItem: StreamItem) {
            // The shared parts are bound first, before the content view is replaced.
            super.bindStreamItem(streamItem)
            val post = streamItem.post
            // An image wins over a video; a post with neither has no content view.
            when {
                // imageUrl is nullable and tested for null or empty, videoUrl only for empty; a
                // post with both set shows the image.
                !post.imageUrl.isNullOrEmpty() -> {
                    replaceContentView(createImageView(post.imageUrl, false))
                    // Made visible each time because a recycled holder may still have the area
                    // hidden from a post without media.
                    itemView.findViewById<View>(R.id.content).setVisible()
                }
                post.videoUrl.isNotEmpty() -> {
                    replaceContentView(createImageView(youtubeThumbnail(post.videoUrl), true))
                    itemView.findViewById<View>(R.id.content).setVisible()
                }
                else -> itemView.findViewById<View>(R.id.content).setGone()
            }
        }

        private fun createImageView(url: String?, isVideo: Boolean): View {
            // Inflated with no parent; replaceContentView is what puts it into the card, and the
            // inflater applies no layout params from a parent.
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.view_stream_item_image, null)
            val image = view.findViewById<ImageView>(R.id.stream_image)
            imageLoader.loadImage(url).centerCrop().intoView(image)
            // The play icon shows only over a video still.
            if (isVideo) view.findViewById<View>(R.id.play_icon).setVisible() else view.findViewById<View>(R.id.play_icon).setGone()
            view.setOnClickListener(StreamItemClickListener(this, if (isVideo) 1 else 0))
            return view
        }

        /** The video url is the video id for the player; its still comes from the video host. */
        private fun youtubeThumbnail(videoId: String) = "https://img.youtube.com/vi/$videoId/0.jpg"
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        StreamItemDefaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_stream_item, parent, false))

    /**
     * Both casts rely on the adapter routing only StreamItem items to this delegate; anything else
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemDefaultViewHolder).bindStreamItem(item as StreamItem)
    }
}
