package velrato.android.common.domain.model.goal

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The goals a user can pick: the custom goals of the current club when the club has custom goals,
 * else the platform's default goals.
 */
class GoalRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubGoalRepository: ClubGoalRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    fun retrieveGoals(): Single<List<Goal>> =
        if (clubFeatures.isCustomGoalsEnabled) {
            val query = SqlQueryBuilder().selectAll().from(ClubGoalRepository.TABLE)
                .where("club_id").isEqualTo(clubFeatures.userDetails.clubId)
                .orderBy("id")
                .build()
            clubGoalRepository.select(query)
        } else {
            Single.fromCallable { defaultGoals() }
        }

    /**
     * The goal picked in the intake, or null when none is picked or it is no longer offered.
     */
    fun retrieveGoal(): Single<Goal?> {
        val goalId = VelratoAppBase.prefs.getInt(KEY_SELECTED_GOAL, NO_GOAL)
        if (goalId == NO_GOAL) {
            return Single.just(null)
        }
        return retrieveGoals().map { goals -> goals.firstOrNull { it.id == goalId } }
    }

    private fun defaultGoals(): List<Goal> = DEFAULT_GOAL_NAMES.mapIndexed { index, nameRes ->
        Goal(index + 1, 0, resourceRetriever.getString(nameRes), null, null, true)
    }

    companion object {
        /** The id of the goal picked in the intake; written where the goal is picked. */
        const val KEY_SELECTED_GOAL = "intake_selected_goal"
        const val NO_GOAL = 0

        /** Default goals, with ids 1, 2, ... in this order. */
        private val DEFAULT_GOAL_NAMES = listOf(
            R.string.plan_goal_1,
            R.string.plan_goal_2,
            R.string.plan_goal_3,
            R.string.plan_goal_4
        )
    }
}
