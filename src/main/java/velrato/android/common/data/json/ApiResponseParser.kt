package velrato.android.common.data.json

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse

/** Reads the json models of one kind out of an API answer. */
interface ApiResponseParser {
    fun parse(response: ApiResponse): List<JsonModel>
}
