package database

import android.database.Cursor
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.data.db.SqlQueryBuilder

/** Queries of the app database as Singles. */
object CursorSingles {

    /** Runs [query] when subscribed, on the io scheduler; the subscriber closes the cursor. */
    @JvmStatic
    fun query(query: SqlQueryBuilder.SqlQuery): Single<Cursor> =
        Single.fromCallable { query.execute() }.subscribeOn(Schedulers.io())
}
