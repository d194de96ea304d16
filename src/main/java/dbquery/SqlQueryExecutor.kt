package dbquery

import android.database.Cursor
import rx.Single
import velrato.android.common.data.db.SqlQueryBuilder

/**
 * Runs a built query when the returned Single is subscribed to; the caller picks the scheduler
 * and maps (and so closes) the cursor.
 */
object SqlQueryExecutor {

    fun executeQuery(query: SqlQueryBuilder.SqlQuery): Single<Cursor> = Single.fromCallable { query.execute() }
}
