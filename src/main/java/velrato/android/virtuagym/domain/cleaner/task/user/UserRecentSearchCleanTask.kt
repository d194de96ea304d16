/*
 * Empties the recent_search table for every user and type through deleteAll, and suspends until
 * the delete has finished.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import javax.inject.Inject

class UserRecentSearchCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var recentSearchDataMapper: RecentSearchDataMapper

    override suspend fun clean() {
        recentSearchDataMapper.deleteAll().await()
    }
}
