package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import rx.Single
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class NoteOverviewInteractor @Inject constructor() {

    @Inject
    lateinit var repository: MemberNoteRepository

    @Inject
    lateinit var dataMapper: MemberNoteDataMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The selected client's notes that are not deleted, newest first; [type] null means every
     * type. The notes on this device are written by the signed-in coach, so they carry the coach as
     * writer.
     */
    fun getNotes(type: MemberNoteType?): Single<List<NoteOverViewNoteItem>> {
        val builder = SqlQueryBuilder()
                .selectAll()
                .from("member_note")
                .where("member_local_id")
                .isEqualTo(coachClientRepository.localMemberId)
                .and("deleted")
                .isEqualTo(0)
        if (type != null) {
            builder.and("type").isEqualTo(type.technicalValue)
        }
        return repository.find(builder.orderBy("timestamp_created DESC").build()).map { notes ->
            notes.map {
                NoteOverViewNoteItem(it.localId, userDetails.userId, userDetails.fullName, null,
                        it.noteType, it.text, it.created)
            }
        }
    }
}
