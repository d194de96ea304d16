package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single
import javax.inject.Inject

class MemberNoteRepository @Inject constructor() : Repository<MemberNote>() {

    @Inject
    lateinit var mapper: MemberNoteMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * Runs the query when subscribed and maps every row.
     */
    fun find(query: SqlQueryBuilder.SqlQuery): Single<List<MemberNote>> = selectWith(query, mapper)

    /**
     * Notes written here that the backend does not have yet, oldest first.
     */
    fun findUnsynced(): Single<List<MemberNote>> =
            find(SqlQueryBuilder()
                    .selectAll()
                    .from("member_note")
                    .where("dirty")
                    .isEqualTo(1)
                    .and("deleted")
                    .isEqualTo(0)
                    .and("note_id")
                    .isNull()
                    .orderBy("_id ASC")
                    .build())

    /**
     * Notes the backend has that were changed or deleted here and not yet sent, oldest first.
     */
    fun findChanged(): Single<List<MemberNote>> =
            find(SqlQueryBuilder()
                    .selectAll()
                    .from("member_note")
                    .where("dirty")
                    .isEqualTo(1)
                    .and("note_id")
                    .isNotNull()
                    .orderBy("_id ASC")
                    .build())
}
