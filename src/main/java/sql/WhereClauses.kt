package sql

import velrato.android.common.data.db.SqlQueryBuilder

/** Where clauses added to a query being built. */
object WhereClauses {

    /** Adds `column = ?` with [value] as its parameter and builds the query. */
    @JvmStatic
    fun whereEquals(builder: SqlQueryBuilder, column: String, value: Any?): SqlQueryBuilder.SqlQuery =
        builder.where(column).isEqualTo(value).build()
}
