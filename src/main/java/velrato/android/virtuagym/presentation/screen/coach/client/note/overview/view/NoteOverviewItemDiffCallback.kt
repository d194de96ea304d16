package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem

/** Rows are the same note when their local ids match; their content when every field matches. */
class NoteOverviewItemDiffCallback : DiffUtil.ItemCallback<NoteOverViewNoteItem>() {

    override fun areItemsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem): Boolean =
        oldItem.localNoteId == newItem.localNoteId

    override fun areContentsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem): Boolean =
        oldItem == newItem
}
