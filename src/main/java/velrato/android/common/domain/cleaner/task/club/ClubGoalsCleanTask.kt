/*
 * A clean task that deletes the stored goals of every club through ClubGoalDataMapper.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubGoalsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubGoalDataMapper: ClubGoalDataMapper

    override suspend fun clean() {
        // The delete is awaited before clean returns.
        clubGoalDataMapper.deleteAll().await()
    }
}
