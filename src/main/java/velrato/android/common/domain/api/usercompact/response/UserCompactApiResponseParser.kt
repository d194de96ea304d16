package velrato.android.common.domain.api.usercompact.response

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel
import javax.inject.Inject

/**
 * Reads a list of users in short out of an API answer.
 */
class UserCompactApiResponseParser @Inject constructor() : ApiResponseParser {

    override fun parse(response: ApiResponse): List<JsonModel> = response.resultListOf(UserCompactJsonModel::class.java)
}
