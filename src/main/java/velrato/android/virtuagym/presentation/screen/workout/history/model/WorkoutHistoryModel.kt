/*
 * Builds the user's past trainings for a span of days from stored activities. One query reads the
 * active user's done, undeleted activities in range, newest first. They are grouped by day and
 * scheduled workout. Each group becomes one WorkoutHistoryItem, titled from a linked plan when any
 * activity names one. All of it runs on the IO dispatcher, because the repository calls block.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The trainings the user did in a span of days, newest first, read from the stored activities. */
class WorkoutHistoryModel @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** The trainings from the start of [from]'s day up to the end of [until]'s day. */
    suspend fun getWorkoutHistoryItems(until: Timestamp, from: Timestamp): List<WorkoutHistoryItem> = withContext(Dispatchers.IO) {
        // The range is inclusive at both ends: [from.startOfDay, until.endOfDay]. DONE = 1 and
        // DELETED = 0 keep only finished activities that were not removed.
        val query = SqlQueryBuilder()
            .selectAll()
            .from(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).equalTo(userDetails.activeUserId)
            .and(ActivityTable.DONE).equalTo(1)
            .and(ActivityTable.DELETED).equalTo(0)
            .and(ActivityTable.TIMESTAMP).greaterThanOrEqual(from.startOfDay().getMillis())
            .and(ActivityTable.TIMESTAMP).lessThanOrEqual(until.endOfDay().getMillis())
            .orderBy("${ActivityTable.TIMESTAMP} DESC")
            .build()
        // Blocks until the query returns, which is allowed here because this runs on
        // Dispatchers.IO.
        val activities = activityRepository.queryActivities(query).toBlocking().value()
        // Activities with no day are dropped. A null plan instance becomes 0, so single activities
        // of a day form one group. For example, on one day three activities from plan instance 7
        // and two with none give two items, with ids 7 and 0.
        activities
            .filter { it.day != null }
            .groupBy { Pair(it.day!!.startOfDay(), it.planInstanceLocalId ?: 0L) }
            .map { (key, done) ->
                val (day, planInstanceId) = key
                // The first activity in the group with an elraLorLocalId decides the plan, looked
                // up with a blocking call. With none, the title falls back to a string resource
                // and there is no thumbnail.
                val plan = done.firstNotNullOfOrNull { it.elraLorLocalId }?.let { elraLorRepository.findByLocalId(it).toBlocking().value() }
                // timestamp is the latest timestampEdit in the group, or the day's start when none
                // has one. calories is the group's sum.
                WorkoutHistoryItem(
                    done.mapNotNull { it.timestampEdit }.maxByOrNull { it.getMillis() } ?: day,
                    day,
                    plan?.name ?: resourceRetriever.getString(R.string.workout_history_single_activities),
                    plan?.thumbnailUrl,
                    planInstanceId,
                    done.mapNotNull { it.localId },
                    done.sumOf { it.calories }
                )
            }
            .sortedByDescending { it.date.getMillis() }
    }
}
