/*
 * Provides two steps of a note download chain that share one DownloadMemberNotes. Kind 0 fetches a
 * client's notes and records the client on it, and any other kind reads that client back to link
 * and store the notes. The fetch step must therefore run first, and both steps return a Single.
 */
package coach.note

import velrato.android.coaching.domain.db.note.operation.DeleteAllNonDirtyNotesForMember
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.virtuagym.domain.sync.task.coach.note.DownloadMemberNotes

import app.dorrinor.RxContinuation

import kotlinx.coroutines.runBlocking

import rx.functions.Func1
import rx.Single

class DownloadMemberNotesFunc(val downloadMemberNotes: DownloadMemberNotes, val kind: Int) : Func1<Any, Any> {
    override fun call(t: Any?): Any = when (kind) {
        0 -> {
            val client = t as CoachClient?
            val list = if (client != null) {
                downloadMemberNotes.client = client
                // runBlocking holds the calling thread until the request finishes, so this step
                // blocks whatever scheduler runs it.
                runBlocking { downloadMemberNotes.requestMemberNotes(client) }
            } else {
                emptyList<MemberNote>()
            }
            Single.just(list)
        }
        else -> {
            val notes = t as List<MemberNote>
            val client = downloadMemberNotes.client

            val list = if (client != null) {
                val dataMapper = downloadMemberNotes.dataMapper
                val localId = client.localMemberId
                val remoteId = client.memberId
                // Only notes that are not flagged are kept and linked to the client
                val linkedNotes = notes.filterNot { it.deleted }.map {
                    it.memberLocalId = it.toMemberLocalId(localId)
                    it.setMemberRemoteId(remoteId)
                    it
                }
                DeleteAllNonDirtyNotesForMember(localId, remoteId).execute().flatMap { RxContinuation(dataMapper, linkedNotes).call(it) as Single<*> }
            } else null
            // With no client recorded, nothing is deleted or stored and the step emits 0, much as
            // a null input to kind 0 yields an empty list.
            list ?: Single.just(0)
        }
    }
}
