/*
 * Fetches a client's member notes on the IO dispatcher and maps the response through the
 * requester's mapper.
 */
package velrato.android.coaching.domain.api.note.requester

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.extensions.ExtensionsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MemberNoteApiRequester.get(coachClient: CoachClient) = withContext(Dispatchers.IO) {
    // memberId must be set, because a null id throws here before any request is built.
    val notesCall = getApiFactory().getMemberNoteClient().getNotes(coachClient.clubId, coachClient.memberId!!)
    ExtensionsUtils.mapResponse(notesCall, getMapper())
}
