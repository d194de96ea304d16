/*
 * Adds one equality condition to a query already under construction, as a static call from Java,
 * and returns the builder for chaining.
 */
package app.data.mapping

import velrato.android.common.data.db.SqlQueryBuilder

object ActivityQueryFilters {

    /**
     * Adds "AND [column] = ?" bound to [value].
     */
    @JvmStatic
    fun andEquals(builder: SqlQueryBuilder, column: String, value: Any?): SqlQueryBuilder =
            builder.and(column).isEqualTo(value)
}
