/*
 * Reads club goals from the club_goal table, mapping rows with the injected mapper or with one set
 * from outside.
 */
package velrato.android.common.domain.db.clubgoal

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.Goal
import rx.Single
import javax.inject.Inject

class ClubGoalRepository @Inject constructor() : Repository<Goal>() {

    @Inject
    lateinit var mapper: ClubGoalMapper

    /** The habit component sets the mapper under this name. */
    @JvmField
    var clubGoalMapper: ClubGoalMapper? = null

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * A set clubGoalMapper takes the place of the injected one; while it is null, the injected
     * mapper is used.
     */
    private val goalMapper: ClubGoalMapper
        get() = clubGoalMapper ?: mapper

    /**
     * The mapper is chosen again on each call, so setting clubGoalMapper later affects later
     * selects.
     */
    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<Goal>> = selectWith(query, goalMapper)

    companion object {
        const val TABLE = "club_goal"
    }
}
