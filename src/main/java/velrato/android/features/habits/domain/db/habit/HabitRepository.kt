/*
 * Reads the stored versions of the user's habits from the habit table on the IO dispatcher, each
 * query limited to the active user of userDetails. getHabit picks the one version that applies on
 * a given day, and getHabitForTimestamp runs the same lookup. getAllHabits returns every stored
 * version, which sync compares with the backend.
 */
package velrato.android.features.habits.domain.db.habit

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class HabitRepository @Inject constructor() {

    /**
     * Every query reads this, so it must be set before the first call; HabitsSync assigns it by
     * hand rather than through injection.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The active user's habit of [type] as it stood on [day]: the newest version created before the
     * day ended, or null when there was none yet.
     */
    suspend fun getHabit(day: Timestamp, type: HabitType): Habit? = withContext(Dispatchers.IO) {
        // Example: versions created Monday (id 3) and Wednesday (id 5). Asking for Tuesday returns
        // id 3. Asking for Wednesday returns id 5 even if it was created late that evening,
        // because the bound is the end of the day. When two versions have the same created time,
        // the higher _id wins.
        val query = SqlQueryBuilder()
                .selectAll()
                .from("habit")
                .where("user_id")
                .isEqualTo(userDetails.activeUserId)
                .and("type")
                .isEqualTo(type.value)
                .and("created")
                .lessThanOrEqual(day.endOfDay().getMillis())
                .orderBy("created DESC")
                .orderBy("_id DESC")
                .limit(1)
                .build()
        MapCursorToEntitiesFunction.mapAll<Habit>(query.execute(), HabitMapper).firstOrNull()
    }

    suspend fun getHabitForTimestamp(day: Timestamp, type: HabitType): Habit? = getHabit(day, type)

    /**
     * Every stored version of the active user's habits, oldest first.
     */
    suspend fun getAllHabits(): List<Habit> = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder()
                .selectAll()
                .from("habit")
                .where("user_id")
                .isEqualTo(userDetails.activeUserId)
                .orderBy("created")
                .build()
        MapCursorToEntitiesFunction.mapAll<Habit>(query.execute(), HabitMapper)
    }
}
