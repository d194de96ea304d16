/*
 * Binds comment rows of a stream item's detail list: onCreateViewHolder inflates the comment
 * layout and onBindViewHolder passes each StreamItemDetailCommentItem to its holder. The holder
 * injects its own bus, report presenter and image loader, and bind fills every view and sets the
 * heart's scale from the item. After bind, updateLikeState refreshes only the count, while
 * animateLike and animateUnlike move the heart.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.view

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.streamitem.listener.StreamItemCommentClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Draws a comment: author, text, age and its like heart. Tapping the author or the text reports
 * the comment on the bus; tapping the heart likes or unlikes it.
 */
class StreamItemDetailCommentItemDelegateAdapter(val listener: StreamItemDetailAdapter.Listener) : ViewTypeDelegateAdapter {

    inner class StreamItemDetailCommentItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject lateinit var streamItemDetailBus: StreamItemDetailBus
        @Inject lateinit var reportPresenter: ReportPresenter
        @Inject lateinit var imageLoader: ImageLoader

        lateinit var item: StreamItemDetailCommentItem

        val delegateAdapter: StreamItemDetailCommentItemDelegateAdapter
            get() = this@StreamItemDetailCommentItemDelegateAdapter

        init {
            // Runs in the constructor, so the injected fields are set before bind first uses
            // imageLoader.
            Injector.getViewComponent(view).inject(this)
        }

        fun bind(item: StreamItemDetailCommentItem) {
            // Kept for later calls: updateLikeState reads it, so it must not run before the first
            // bind.
            this.item = item
            itemView.findViewById<TextView>(R.id.comment_username).text = item.userName
            itemView.findViewById<TextView>(R.id.comment_text).text = item.text
            // postedTimestamp is in seconds and DateUtils works in milliseconds, so 1_700 becomes
            // 1_700_000. A minimum resolution of 0 lets the text go down to seconds for a fresh
            // comment.
            itemView.findViewById<TextView>(R.id.comment_time).text = DateUtils.getRelativeTimeSpanString(
                item.postedTimestamp * 1000, System.currentTimeMillis(), 0L
            )
            imageLoader.loadThumbnail(item.avatarUrl, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64).centerCrop()
                .intoView(itemView.findViewById<ImageView>(R.id.comment_profile_image))
            // Each of the three touch targets gets a fresh listener holding this holder and its
            // own index, set again on every bind.
            itemView.findViewById<View>(R.id.comment_username).setOnClickListener(StreamItemCommentClickListener(this, 0))
            itemView.findViewById<View>(R.id.comment_text).setOnClickListener(StreamItemCommentClickListener(this, 1))
            itemView.findViewById<View>(R.id.comment_like_touch_area).setOnClickListener(StreamItemCommentClickListener(this, 2))
            val likedIcon = itemView.findViewById<ImageView>(R.id.comment_state_liked)
            // A scale of 0 hides the heart without animation. Setting it on every bind keeps a
            // recycled holder from showing the previous comment's heart.
            likedIcon.scaleX = if (item.isLiked) 1f else 0f
            likedIcon.scaleY = likedIcon.scaleX
            updateLikeState()
        }

        /**
         * Touches only the count text, so the number can change without a rebind resetting the
         * heart's scale.
         */
        fun updateLikeState() {
            itemView.findViewById<TextView>(R.id.comment_number_of_likes).text = item.likeCount.toString()
        }

        fun animateLike(duration: Long) {
            // The animation starts on the next frame by itself. An overshoot tension of 4 makes
            // the heart grow past full size before it settles at 1.
            itemView.findViewById<ImageView>(R.id.comment_state_liked).animate()
                .setInterpolator(OvershootInterpolator(4f)).scaleX(1f).scaleY(1f).setDuration(duration)
        }

        fun animateUnlike(duration: Long) {
            // Shrinks to 0 at a gathering speed, the same end state bind uses for an unliked
            // comment.
            itemView.findViewById<ImageView>(R.id.comment_state_liked).animate()
                .setInterpolator(AccelerateInterpolator(1.2f)).scaleX(0f).scaleY(0f).setDuration(duration)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        StreamItemDetailCommentItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_stream_comment, parent, false))

    /**
     * The casts throw ClassCastException if this delegate gets another item type or another
     * adapter's holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemDetailCommentItemViewHolder).bind(item as StreamItemDetailCommentItem)
    }
}
