package velrato.android.coaching.domain.api.note.requester

import velrato.android.coaching.domain.model.note.MemberNote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes the note the backend stores under the note's remote id.
 */
suspend fun MemberNoteApiRequester.delete(note: MemberNote) = withContext(Dispatchers.IO) {
    getApiFactory().getMemberNoteClient().delete(note.remoteId!!)
}
