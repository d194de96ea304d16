package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model

import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Stores a note written on the compose screen. Notes are stored dirty; the next sync of the
 * selected client sends them.
 */
class ComposeNoteSaveInteractor @Inject constructor() {

    @Inject
    lateinit var dataMapper: MemberNoteDataMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /** A new note on the selected client, in the client's club. */
    fun saveNewNote(text: String, type: MemberNoteType): Single<Int> = Single.fromCallable {
        val now = Timestamp.now()
        MemberNote(
            localId = null,
            remoteId = null,
            memberLocalId = coachClientRepository.localMemberId,
            memberRemoteId = coachClientRepository.getClientMemberId(),
            clubId = coachClientRepository.getClientClubId(),
            text = text,
            type = type.technicalValue,
            created = now,
            modified = now,
            deleted = false,
            dirty = true
        )
    }.flatMap { dataMapper.insert(listOf(it)) }

    /** Stores the changed note over its row. */
    fun updateNote(note: MemberNote): Single<Int> {
        note.modified = Timestamp.now()
        note.dirty = true
        return dataMapper.insert(listOf(note))
    }
}
