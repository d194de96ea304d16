/*
 * Fetches a club's banners with one GET on club/{clubId}/banner through the ApiClient, and the
 * parser maps the answer to Banner models.
 */
package velrato.android.common.domain.api.banner.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.api.banner.response.BannerApiResponseParser
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper
import javax.inject.Inject

/**
 * The banners a club shows its members, for the club sync.
 */
class BannerRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var apiResponseParser: BannerApiResponseParser

    @Inject
    lateinit var mapper: BannerMapper

    /**
     * The club id goes into the path and is also passed to the mapper along with the result array.
     */
    fun getBanners(clubId: Long): Single<List<Banner>> =
        apiClient.execute(PathApiRequestGet("club/$clubId/banner")).map { apiResponseParser.parseList(it, clubId, mapper) }
}
