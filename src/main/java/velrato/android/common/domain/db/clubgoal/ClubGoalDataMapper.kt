/*
 * Writes club goals to the club_goal table, whose name ClubGoalRepository holds.
 */
package velrato.android.common.domain.db.clubgoal

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.Goal
import rx.Single
import javax.inject.Inject

class ClubGoalDataMapper @Inject constructor() : DataMapper() {

    private val mapper = ClubGoalMapper()

    /**
     * Replaces the stored goals of [clubId] with [goals].
     */
    fun replaceForClub(clubId: Long, goals: List<Goal>): Single<Int> = transaction { db ->
        db.delete(ClubGoalRepository.TABLE, createWhereClause("club_id", clubId), createWhereArgs(clubId))
        // Goals of other clubs stay, and this club's old goals are gone even when the new list
        // leaves them out.
        replaceAll(ClubGoalRepository.TABLE, goals.map { mapper.toContentValues(it) })
    }

    /**
     * Clears every club's goals; ClubGoalsCleanTask calls this.
     */
    fun deleteAll(): Single<Int> = transaction { it.delete(ClubGoalRepository.TABLE, null, null) }
}
