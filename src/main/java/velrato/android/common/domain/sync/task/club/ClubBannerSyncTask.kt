package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.api.banner.requester.BannerRequester
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Replaces the stored banners of a club with the ones the backend has.
 */
class ClubBannerSyncTask @Inject constructor() {

    @Inject lateinit var requester: BannerRequester
    @Inject lateinit var dataMapper: BannerDataMapper

    suspend fun sync(clubId: Long) {
        dataMapper.replaceForClub(clubId, requester.getBanners(clubId).await()).await()
    }
}
