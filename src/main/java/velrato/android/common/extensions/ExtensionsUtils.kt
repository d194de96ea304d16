package velrato.android.common.extensions

import android.database.Cursor
import retrofit2.Response
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.jsonModel.JsonModelList
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import java.math.BigDecimal
import java.math.RoundingMode

/** Helpers in call form, for code that passes the receiver as the first argument. */
object ExtensionsUtils {

    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /** Rounds half up, e.g. 72.45 to 1 decimal is 72.5. */
    fun roundToDecimals(value: Float, decimals: Int): Float =
        BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).toFloat()

    fun executeQuery(query: SqlQueryBuilder.SqlQuery): Cursor = query.execute()

    /**
     * The "result" models of a successful answer through [mapper]; an error answer is thrown as
     * an [HttpError].
     */
    fun mapResponse(response: Response<out JsonModelList>, mapper: Mapper.JsonModelMapper): List<Any?> {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            val raw = response.raw()
            throw HttpError(ApiResponse(response.code(), response.message(), response.errorBody()?.string(), raw.request.url.toString(), raw.request.method))
        }
        return mapper.fromJsonModels(body.result).toList()
    }

    fun <T> mapToEntities(cursor: Cursor, mapper: Mapper.CursorMapper): List<T> =
        MapCursorToEntitiesFunction.mapAll(cursor, mapper)
}
