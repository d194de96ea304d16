/*
 * Renders each NoteOverViewNoteItem as a RecyclerView row with avatar, author name, category
 * label, text and time. Item differences are computed by NoteOverviewItemDiffCallback. Each
 * ViewHolder injects its own image loader, user details and date formatter when it is constructed.
 * A row tap is routed to the listener given to the adapter, together with the item bound to that
 * row.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.inflateWithDefaults
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.view_holder_member_note.view.*
import javax.inject.Inject

class NoteOverviewAdapter(private val clickListener: OnNoteOverviewItemClickedListener) :
    ListAdapter<NoteOverViewNoteItem, NoteOverviewAdapter.ViewHolder>(NoteOverviewItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflateWithDefaults(R.layout.view_holder_member_note))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null or empty avatarUrl falls back to the logged-in user's avatar, so every row loads
        // some thumbnail.
        val imageUrl = item.avatarUrl.takeUnless { it.isNullOrEmpty() } ?: holder.userDetails.avatarUrl

        holder.run {
            imageLoader.loadThumbnail(imageUrl, ImageQualityPath.NOTE_THUMB_220_220).centerCrop()
                .intoView(itemView.user_profileimg)

            itemView.username.text = item.name
            // A null type writes an empty label rather than leaving a recycled row with the
            // previous item's category.
            itemView.category.text = item.type?.let { itemView.resources.getString(it.nameResId) } ?: ""
            itemView.main_text.text = item.text
            // A note from today shows a relative span; with a minimum resolution of 0 it can be as
            // fine as seconds. Any other day shows the formatted date, a comma, then the _TIME
            // format of the same timestamp.
            itemView.time.text = if (item.timestamp.isToday()) {
                val t = item.timestamp.getMillis()
                DateUtils.getRelativeTimeSpanString(t, System.currentTimeMillis(),
                    0L, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
            } else {
                "${item.timestamp.formatDate()}, ${dateFormatter.format(DateFormatter.DateFormat._TIME, item.timestamp)}"
            }

            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows, not the one it was created for.
            itemView.setOnClickListener(ClickDispatcher(clickListener, item))
        }
    }

    interface OnNoteOverviewItemClickedListener {
        fun onItemClicked(item: NoteOverViewNoteItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var userDetails: UserDetails
        @Inject lateinit var dateFormatter: DateFormatter

        /**
         * Injection runs in init, so the three fields are set before onBindViewHolder first reads
         * them.
         */
        init {
            Injector.getViewComponent(itemView).inject(this)
        }
    }
}
