/*
 * A repository clean step that empties the on-demand video table. clean() suspends until the
 * delete's Single completes, so the table is empty when it returns.
 */
package velrato.android.features.vod.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

class VideoOnDemandCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    override suspend fun clean() {
        videoOnDemandDataMapper.deleteAll().await()
    }
}
