/*
 * Two-way habit sync run as one suspend call. It reads all stored versions once, uploads each
 * dirty one to the habit API and marks it synced. It then downloads the user's habits and inserts
 * only those whose guid is not stored yet. Because uploading comes first, a failing request throws
 * out of sync before anything is downloaded.
 */
package velrato.android.features.habits.domain.sync

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel
import velrato.android.common.extensions.await
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit

/**
 * Sends the habits changed here, then stores the habits the backend has that this device does not
 * know yet (made on another device). Habits are matched by guid.
 */
class HabitsSync(private val retrofitApiClient: RetrofitApiClient, private val userDetails: UserDetails) {

    private val api: HabitApi by lazy {
        retrofitApiClient.microservicesRetrofitFactory.create(HabitApi::class.java)
    }

    suspend fun sync() {
        // Built by hand, so userDetails must be assigned before getAllHabits reads the active
        // user.
        val repository = HabitRepository().also { it.userDetails = userDetails }
        val dataMapper = HabitDataMapper()
        val stored = repository.getAllHabits()

        for (habit in stored.filter { it.dirty }) {
            // A dirty version without a remote id is not sent and stays dirty.
            val guid = habit.remoteId ?: continue
            api.putHabit(guid, toJsonModel(habit))
            dataMapper.markAsSynced(habit).await()
        }

        // Taken from the list read before uploading, so habits just sent count as known and are
        // not inserted a second time.
        val knownGuids = stored.mapNotNull { it.remoteId }.toSet()
        val downloaded = api.getHabits(userDetails.activeUserId.toLong()).filter { it.guid !in knownGuids }
        if (downloaded.isNotEmpty()) {
            dataMapper.insert(HabitMapper.fromJsonModels(downloaded)).await()
        }
    }

    private fun toJsonModel(habit: Habit) = HabitJsonModel(
        guid = habit.remoteId ?: "",
        user_id = habit.userId,
        habit_type = habit.type,
        enabled = habit.enabled,
        daily_goal = habit.dailyGoal,
        preferred_days = habit.preferredDaysString(),
        timestamp_start = habit.created.getMillis(),
        timestamp_edit = habit.modified.getMillis()
    )
}
