/*
 * Handles clicks on a stream item's view holder: action 0 opens a zoomed view of the post's image,
 * and any other code opens the post's video through the navigator.
 */
package stream.click

import android.view.View
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter

class StreamItemClickListener(
    @JvmField val viewHolder: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val navigator = viewHolder.navigator
                // The !! throws when the post has no image URL, so action 0 fits only posts that
                // carry an image.
                val url = viewHolder.streamItem.post.imageUrl!!
                navigator.openImageZoom(url)
            }
            else -> {
                viewHolder.navigator.openYoutubeVideo(viewHolder.streamItem.post.videoUrl)
            }
        }
    }
}
