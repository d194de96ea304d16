package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.unit.Timestamp

/**
 * One note in a client's note list. [userId], [name] and [avatarUrl] are the note's writer; a null
 * avatar shows the signed-in user's.
 */
data class NoteOverViewNoteItem(
    val localNoteId: Long?,
    val userId: Int,
    val name: String,
    val avatarUrl: String?,
    val type: MemberNoteType?,
    val text: String,
    val timestamp: Timestamp
)
