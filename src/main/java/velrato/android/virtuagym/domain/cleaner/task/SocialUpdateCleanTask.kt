/*
 * Deletes all stored social updates in one call, with no filter by user or club, and suspends
 * until the deletion completes.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import javax.inject.Inject

class SocialUpdateCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    override suspend fun clean() {
        socialUpdateDataMapper.deleteAll().await()
    }
}
