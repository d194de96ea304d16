package app.data.mapping

import android.database.Cursor
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single

object CursorQueries {

    /**
     * Runs [query] on the app database when subscribed; the subscriber closes the cursor.
     */
    @JvmStatic
    fun query(query: SqlQueryBuilder.SqlQuery): Single<Cursor> =
            Single.fromCallable { query.execute(DatabaseHolder.database) }
}
