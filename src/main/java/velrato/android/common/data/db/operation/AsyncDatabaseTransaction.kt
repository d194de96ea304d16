package velrato.android.common.data.db.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DatabaseHolder
import rx.Single
import rx.schedulers.Schedulers

/**
 * One write to the app database, run inside a transaction.
 *
 * [execute] starts the work at once on the IO scheduler and returns a Single of the number of rows
 * written: callers that drop the Single still get the write, callers that subscribe get its
 * result (the same result for every subscriber).
 */
abstract class AsyncDatabaseTransaction {

    protected val database: SQLiteDatabase
        get() = DatabaseHolder.database

    /**
     * The write itself; returns the number of rows it wrote.
     */
    protected abstract fun perform(): Int

    fun execute(): Single<Int> {
        val result = Single.fromCallable { runInTransaction() }
                .subscribeOn(Schedulers.io())
                .toObservable()
                .cache()
        // Starts the write now; errors reach the subscribers of the returned Single.
        result.subscribe({ }, { })
        return result.toSingle()
    }

    /**
     * Runs the write on the calling thread and returns its row count.
     */
    fun runInTransaction(): Int {
        val db = database
        db.beginTransaction()
        try {
            val count = perform()
            db.setTransactionSuccessful()
            return count
        } finally {
            db.endTransaction()
        }
    }

    protected fun whereClause(column: String, @Suppress("UNUSED_PARAMETER") value: Any?): String = "$column = ?"

    protected fun whereArgs(vararg values: Any?): Array<String> = values.map { it.toString() }.toTypedArray()
}
