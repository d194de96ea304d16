package velrato.android.common.data.db.operation

import android.database.Cursor
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single

/**
 * Runs [query] on the app database when the Single is subscribed; the subscriber closes the
 * cursor.
 */
class SelectDatabaseOperation(val query: SqlQueryBuilder.SqlQuery) {

    fun execute(): Single<Cursor> = Single.fromCallable { query.execute(DatabaseHolder.database) }
}
