/*
 * Loads the activities that habit progress is counted from. One SQL query joins each activity with
 * its definition, and HabitActivityMapper maps the rows on the IO dispatcher.
 */
package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class HabitActivityRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitActivityMapper: HabitActivityMapper

    /**
     * The active user's done, not deleted activities whose day lies from [start] to [end], both
     * included, with their definition's type and MET.
     */
    suspend fun getActivities(start: Timestamp, end: Timestamp): List<HabitActivity> = withContext(Dispatchers.IO) {
        // The definition's type and MET columns are selected beside a.* because the mapper reads
        // them from the same cursor row. Both time bounds are inclusive, so an activity stamped
        // exactly at end still counts. For a week, pass the start of its first day and the end of
        // its last.
        val query = SqlQueryBuilder()
                .select("a.*", "d.${ActivityDefinitionTable.TYPE}", "d.${ActivityDefinitionTable.MET}")
                .from("${ActivityTable.TABLE} a")
                .join("${ActivityDefinitionTable.TABLE} d ON a.${ActivityTable.DEFINITION_ID} = d.${ActivityDefinitionTable.ID}")
                .where("a.${ActivityTable.USER_ID}")
                .isEqualTo(userDetails.activeUserId)
                .and("a.${ActivityTable.DONE}")
                .isEqualTo(1)
                .and("a.${ActivityTable.DELETED}")
                .isEqualTo(0)
                .and("a.${ActivityTable.TIMESTAMP}")
                .greaterThanOrEqual(start.getMillis())
                .and("a.${ActivityTable.TIMESTAMP}")
                .lessThanOrEqual(end.getMillis())
                .build()
        // The mapper throws InvalidCursorException for a row without a timestamp or with an
        // unknown definition type.
        MapCursorToEntitiesFunction.mapAll<HabitActivity>(query.execute(), habitActivityMapper)
    }
}
