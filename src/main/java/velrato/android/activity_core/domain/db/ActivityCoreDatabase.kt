package velrato.android.activity_core.domain.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.data.db.DatabaseHolder

/**
 * The app's database as the activity core repositories and data mappers use it. Every query takes
 * its values as selection arguments.
 */
internal object ActivityCoreDatabase {

    val database: SQLiteDatabase
        get() = DatabaseHolder.database

    fun <T> query(sql: String, args: List<Any?>, map: (Cursor) -> T): List<T> {
        val cursor = database.rawQuery(sql, args.map { it?.toString() }.toTypedArray())
        cursor.use {
            val result = ArrayList<T>(it.count)
            while (it.moveToNext()) {
                result.add(map(it))
            }
            return result
        }
    }

    fun <T> queryFirst(sql: String, args: List<Any?>, map: (Cursor) -> T): T? =
        query("$sql LIMIT 1", args, map).firstOrNull()

    /** The first column of the first row as a number; 0 when there is no row or it is NULL. */
    fun queryLong(sql: String, args: List<Any?>): Long =
        query(sql, args) { if (it.isNull(0)) 0L else it.getLong(0) }.firstOrNull() ?: 0L

    fun insert(table: String, values: ContentValues): Long =
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)

    fun update(table: String, values: ContentValues, where: String, args: List<Any?>): Int =
        database.update(table, values, where, args.map { it?.toString() }.toTypedArray())

    fun delete(table: String, where: String?, args: List<Any?>): Int =
        database.delete(table, where, args.map { it?.toString() }.toTypedArray())

    fun <T> inTransaction(block: () -> T): T {
        val db = database
        db.beginTransaction()
        try {
            val result = block()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** Runs the read when the Single is subscribed to. */
    fun <T> single(block: () -> T): Single<T> = Single.fromCallable(block)

    /**
     * Starts the write at once on the IO scheduler, in a transaction, so callers that drop the
     * Single still get the write; every subscriber gets the same result.
     */
    fun <T> write(block: () -> T): Single<T> {
        val result = Single.fromCallable { inTransaction(block) }
            .subscribeOn(Schedulers.io())
            .toObservable()
            .cache()
        result.subscribe({ }, { })
        return result.toSingle()
    }
}
