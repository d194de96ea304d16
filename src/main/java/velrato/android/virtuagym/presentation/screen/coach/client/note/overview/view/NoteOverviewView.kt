/*
 * Screen operations the note overview code calls: filling the list and its count, showing or
 * hiding the empty state, the list and the refresh spinner, and showing the tip, member picture,
 * category selection and edit options.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem

interface NoteOverviewView {

    fun showEmptyState()

    fun setNotesAmount(amount: Int)

    fun loadMemberPicture(picUrl: String)

    fun showEditOptions(item: NoteOverViewNoteItem)

    fun hideEmptyState()

    fun hideRefreshing()

    fun showTip()

    fun selectCategory(type: MemberNoteType?)

    fun setNotes(notes: List<NoteOverViewNoteItem>)

    fun hideNotesList()

    fun showNotesList()
}
