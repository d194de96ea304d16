/*
 * Removes every stored banner in one deleteAll call, not just one club's, and waits for it to
 * finish.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubBannersCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bannerDataMapper: BannerDataMapper

    override suspend fun clean() {
        bannerDataMapper.deleteAll().await()
    }
}
