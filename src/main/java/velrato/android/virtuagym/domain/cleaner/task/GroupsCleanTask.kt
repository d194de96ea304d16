/*
 * Deletes every stored group through GroupDataMapper and waits for the deletion to finish before
 * clean returns.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

class GroupsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var groupDataMapper: GroupDataMapper

    override suspend fun clean() {
        groupDataMapper.deleteAll().await()
    }
}
