package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.api.note.requester.delete
import velrato.android.coaching.domain.api.note.requester.put
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Posts the notes the coach wrote here, and sends the changes and deletions of notes the backend has.
 */
class SendUnsyncedMemberNotes @Inject constructor() : SyncStep("new member notes sent") {

    @Inject
    lateinit var repository: MemberNoteRepository

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var requester: MemberNoteApiRequester

    @Inject
    lateinit var dataMapper: MemberNoteDataMapper

    override suspend fun run() {
        for (note in repository.findUnsynced().await()) {
            val memberLocalId = note.memberLocalId ?: continue
            // A note on a client the club does not know yet waits until the client is sent.
            val memberId = coachClientRepository.findByLocalMemberId(memberLocalId)?.memberId ?: continue
            note.setMemberRemoteId(memberId)
            note.remoteId = requester.post(note).await().remoteId
            dataMapper.markAsSynced(note).await()
        }
        for (note in repository.findChanged().await()) {
            if (note.deleted) requester.delete(note).bodyOrThrow() else requester.put(note).bodyOrThrow()
            dataMapper.markAsSynced(note).await()
        }
    }
}
