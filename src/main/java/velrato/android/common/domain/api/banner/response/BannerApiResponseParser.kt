/*
 * Hands the answer's result array and the club id to a mapper that the caller supplies, not one
 * injected here.
 */
package velrato.android.common.domain.api.banner.response

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper
import javax.inject.Inject

/**
 * Reads a club's banners out of an API answer.
 */
class BannerApiResponseParser @Inject constructor() {

    fun parseList(response: ApiResponse, clubId: Long, mapper: BannerMapper): List<Banner> =
        mapper.fromJson(response.getResultArray(), clubId)
}
