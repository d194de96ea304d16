/*
 * Returns a new query builder on each call, as a static method for Java callers.
 */
package app.data.mapping

import velrato.android.common.data.db.SqlQueryBuilder

object SqlQueryBuilders {

    @JvmStatic
    fun create(): SqlQueryBuilder = SqlQueryBuilder()
}
