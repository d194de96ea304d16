/*
 * Deletes the stored navigation items of every club in one deleteAll call and waits for it to
 * complete before returning.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubNavigationItemsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var navigationItemDataMapper: NavigationItemDataMapper

    override suspend fun clean() {
        navigationItemDataMapper.deleteAll().await()
    }
}
