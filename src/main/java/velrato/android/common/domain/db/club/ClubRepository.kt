/*
 * Reads clubs from the club table with ClubMapper. A club can be read by id, or as the primary
 * club whose id the app preferences hold, or all clubs can be read, sorted by name.
 */
package velrato.android.common.domain.db.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import rx.Single
import javax.inject.Inject

class ClubRepository @Inject constructor() : Repository<Club>() {

    @Inject
    lateinit var clubMapper: ClubMapper

    /**
     * The stored club with [clubId]; fails with NoSuchElementException when it is not stored.
     */
    fun get(clubId: Long): Single<Club> =
            selectFirstWith(byId(clubId), clubMapper).map { club ->
                club ?: throw NoSuchElementException("No club stored with id $clubId")
            }

    /**
     * Alias of get, with the same NoSuchElementException when the club is absent.
     */
    fun findById(clubId: Long): Single<Club> = get(clubId)

    /**
     * The user's primary club.
     */
    fun getClub(): Single<Club> = get(VelratoAppBase.prefs.clubId)

    /**
     * Sorted by the name column.
     */
    fun getAll(): Single<List<Club>> =
            selectWith(SqlQueryBuilder().selectAll().from(TABLE).orderBy("name").build(), clubMapper)

    /**
     * The query get uses to match one club on its id column.
     */
    private fun byId(clubId: Long): SqlQueryBuilder.SqlQuery =
            SqlQueryBuilder().selectAll().from(TABLE).where("id").isEqualTo(clubId).build()

    companion object {
        const val TABLE = "club"
    }
}
