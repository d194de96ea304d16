/*
 * Deletes every stored club event and waits for completion. CoachClientsCleanTask empties the same
 * table.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

class UserClubEventsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var dataMapper: ClubEventDataMapper

    override suspend fun clean() {
        dataMapper.deleteAll().await()
    }
}
