package app.data.mapping

import android.database.Cursor
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Observable

object SqlQueryObservable {

    /**
     * Emits the cursor of [query], run on the app database when subscribed; the subscriber closes
     * the cursor.
     */
    @JvmStatic
    fun fromQuery(query: SqlQueryBuilder.SqlQuery): Observable<Cursor> =
            Observable.fromCallable { query.execute(DatabaseHolder.database) }
}
