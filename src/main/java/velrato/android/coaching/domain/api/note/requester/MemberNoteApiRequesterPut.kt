/*
 * Sends an update of a member note for its club on the IO dispatcher, with the body built by the
 * requester's mapper.
 */
package velrato.android.coaching.domain.api.note.requester

import velrato.android.coaching.domain.model.note.MemberNote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MemberNoteApiRequester.put(note: MemberNote) = withContext(Dispatchers.IO) {
    getApiFactory().getMemberNoteClient().put(note.clubId, getMapper().toRequestBody(note))
}
