/*
 * The adapter is a ListAdapter that diffs each submitted list against the shown one using DIFF, so
 * only changed rows are rebound. Rows count as the same item when both id and content type match,
 * and as unchanged when all fields are equal. Binding fills the title, a subtitle built from
 * minutes and instructor, and a thumbnail from the image loader or a fallback drawable.
 */
package velrato.android.features.vod.presentation.widget.videocollection.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Rows of videos: thumbnail, title and duration; a tap hands the video to [onItemClicked].
 */
class VideoWorkoutListAdapter(
    private val imageLoader: ImageLoader,
    private val onItemClicked: (VideoWorkoutListItem) -> Unit
) : ListAdapter<VideoWorkoutListItem, VideoWorkoutListAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<VideoWorkoutListItem>() {
            // The id alone is not enough: the same id under VOD_VIDEO and CLUB_VIDEO counts as two
            // different items.
            override fun areItemsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) =
                oldItem.id == newItem.id && oldItem.contentType == newItem.contentType

            // This uses data class equality over all six fields, so a change to any field, such as
            // the image URL, rebinds the row.
            override fun areContentsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) = oldItem == newItem
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.video_workout_item_thumbnail)
        val title: TextView = view.findViewById(R.id.video_workout_item_title)
        val subtitle: TextView = view.findViewById(R.id.video_workout_item_subtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_workout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        // The duration in minutes is the first format argument and the instructor name is the
        // second. An empty instructor name is passed as "".
        holder.subtitle.text = holder.itemView.resources.getString(R.string.video_workout_item_subtitle, item.durationMinutes, item.instructorName)
        // A blank URL skips the loader. A failed load shows the same fallback drawable through
        // errorResource.
        if (item.imageUrl.isNotBlank()) {
            imageLoader.loadImage(item.imageUrl).centerCrop().errorResource(R.drawable.vod_fallback_image).intoView(holder.thumbnail)
        } else {
            holder.thumbnail.setImageResource(R.drawable.vod_fallback_image)
        }
        // The listener is set again on each bind, so a recycled holder reports the item it
        // currently shows.
        holder.itemView.setOnClickListener { onItemClicked(item) }
    }
}
