package app.data.mapping

import velrato.android.common.data.db.SqlQueryBuilder

object QueryConditions {

    /**
     * Starts the WHERE clause with "[column] = ?" bound to [value].
     */
    @JvmStatic
    fun whereEquals(builder: SqlQueryBuilder, column: String, value: Any?): SqlQueryBuilder =
            builder.where(column).isEqualTo(value)
}
