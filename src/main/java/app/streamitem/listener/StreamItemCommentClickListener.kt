package app.streamitem.listener

import android.view.View
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter

/**
 * OnClickListener to handle comment clicks.
 *
 * @param viewHolder The ViewHolder associated with this listener.
 * @param type The click action: 0 and 1 post the comment's id on the stream item detail bus, any other value toggles the like.
 */
class StreamItemCommentClickListener(
    val viewHolder: StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                viewHolder.streamItemDetailBus.onCommentClicked(viewHolder.item.id)
            }
            1 -> {
                viewHolder.streamItemDetailBus.onCommentClicked(viewHolder.item.id)
            }
            else -> {
                val comment = viewHolder.item
                // The like state flips locally first, so the count, the animation and the redrawn
                // state all reflect the new value before the listener is told.
                if (comment.isLiked) {
                    comment.isLiked = false
                    val likeCount: Int = comment.likeCount

                    // Don't let the like count go below zero.
                    if (likeCount > 0) {
                        comment.likeCount = likeCount - 1
                    }
                    viewHolder.animateUnlike(160L)
                    // Runs after the flag and count change so the view reads the updated values.
                    viewHolder.updateLikeState()
                    // The listener gets the comment already marked as unliked with its reduced
                    // count.
                    viewHolder.delegateAdapter.listener.onUnlikeClicked(comment)
                } else {
                    comment.isLiked = true
                    // No upper bound is applied; each like adds exactly one.
                    comment.likeCount = comment.likeCount + 1
                    viewHolder.animateLike(160L)
                    viewHolder.updateLikeState()
                    // The listener gets the comment already marked as liked with its raised count.
                    viewHolder.delegateAdapter.listener.onLikeClicked(comment)
                }
            }
        }
    }

}
