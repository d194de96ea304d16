/*
 * A clean task that deletes every row of the club table through ClubDataMapper.deleteAll.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubDataMapper: ClubDataMapper

    override suspend fun clean() {
        // Club features and club goals sit in their own tables, and other tasks clean them.
        clubDataMapper.deleteAll().await()
    }
}
