/*
 * Deletes every stored club subscribed content row when the cleaner runs this task. clean suspends
 * until the delete's Single completes.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubSubscribedContentCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper

    override suspend fun clean() {
        clubSubscribedContentDataMapper.deleteAll().await()
    }
}
