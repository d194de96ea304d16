/*
 * Deletes every stored club membership through ClubMemberDataMapper, with no filter by club, and
 * suspends until the deletion completes.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubMemberCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper

    override suspend fun clean() {
        clubMemberDataMapper.deleteAll().await()
    }
}
