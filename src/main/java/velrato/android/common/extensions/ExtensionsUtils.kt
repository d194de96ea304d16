package velrato.android.common.extensions

import android.database.Cursor
import velrato.android.common.data.Mapper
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

    fun <T> mapToEntities(cursor: Cursor, mapper: Mapper.CursorMapper): List<T> =
        MapCursorToEntitiesFunction.mapAll(cursor, mapper)
}
