package velrato.android.common.data.json

import rx.functions.Func1
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse

/** The step of a request chain that turns the API answer into json models, for a mapper next. */
class ParseApiResponseToJsonModels(private val parser: ApiResponseParser) : Func1<ApiResponse, List<JsonModel>> {

    override fun call(response: ApiResponse): List<JsonModel> = parser.parse(response)
}
