package velrato.android.common.domain.db.clubmember

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

class ClubMemberRepository @Inject constructor() : Repository<ClubMember>() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var mapper: ClubMemberMapper

    /**
     * The user's membership of [clubId], or null when the user is not a member there.
     */
    fun get(clubId: Long): Single<ClubMember?> = query(forUserAndClub(clubId))

    /**
     * The first row of [query], or null when it matches none.
     */
    fun query(query: SqlQueryBuilder.SqlQuery): Single<ClubMember?> = selectFirstWith(query, mapper)

    fun findAll(query: SqlQueryBuilder.SqlQuery): Single<List<ClubMember>> = selectWith(query, mapper)

    /**
     * The user's membership of the current club, read on the IO dispatcher.
     */
    suspend fun getCurrentClubMember(): ClubMember? = withContext(Dispatchers.IO) {
        val cursor = forUserAndClub(userDetails.clubId).execute(database)
        velrato.android.common.data.db.MapCursorToEntitiesFunction.mapAll<ClubMember>(cursor, mapper).firstOrNull()
    }

    private fun forUserAndClub(clubId: Long): SqlQueryBuilder.SqlQuery =
            SqlQueryBuilder().selectAll().from(TABLE)
                    .where("club_id").isEqualTo(clubId)
                    .and("user_id").isEqualTo(userDetails.userId)
                    .limit(1)
                    .build()

    companion object {
        const val TABLE = "club_member"
    }
}
