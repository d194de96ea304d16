/*
 * Clean task that asks the habit data mapper to delete all habits and waits for the result before
 * clean returns.
 */
package velrato.android.features.habits.domain.db.habit

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class UserHabitCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var habitDataMapper: HabitDataMapper

    @Inject
    lateinit var habitRepository: HabitRepository

    override suspend fun clean() {
        habitDataMapper.deleteAll().toBlocking().value()
    }
}
