/*
 * Wraps a detail answer's whole result object in a SocialUpdateJsonModel, so the mapper can read
 * any field from it.
 */
package velrato.android.common.domain.api.socialupdate.response

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

/** Reads the one post of a detail answer. */
class SocialUpdateApiResponseParser : ApiResponseParser {

    /**
     * Always returns a one-element list.
     */
    override fun parse(response: ApiResponse): List<JsonModel> = listOf(SocialUpdateJsonModel(response.getResultObject()))
}
