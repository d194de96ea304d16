package velrato.android.common.data.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.Mapper
import rx.Single
import rx.schedulers.Schedulers

/**
 * Base of the repositories that read [T]s from the app database.
 */
abstract class Repository<T> {

    protected val database: SQLiteDatabase
        get() = DatabaseHolder.database

    /**
     * Runs [query] when subscribed, on the IO scheduler, and maps every row through [mapper].
     */
    protected fun selectWith(query: SqlQueryBuilder.SqlQuery, mapper: Mapper.CursorMapper): Single<List<T>> =
            Single.fromCallable { MapCursorToEntitiesFunction.mapAll<T>(query.execute(database), mapper) }
                    .subscribeOn(Schedulers.io())

    /**
     * Like [selectWith] but only the first row, or null when there is none.
     */
    protected fun selectFirstWith(query: SqlQueryBuilder.SqlQuery, mapper: Mapper.CursorMapper): Single<T?> =
            selectWith(query, mapper).map { it.firstOrNull() }
}
