package velrato.android.common.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import rx.Single

/**
 * Base of the classes that write domain objects to the app database.
 */
abstract class DataMapper {

    protected val database: SQLiteDatabase
        get() = DatabaseHolder.database

    /**
     * Inserts or replaces each row in one transaction and returns how many were written.
     */
    protected fun replaceAll(table: String, rows: List<ContentValues>): Int {
        val db = database
        var written = 0
        db.beginTransaction()
        try {
            for (values in rows) {
                if (db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) {
                    written++
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return written
    }

    /**
     * Runs [write] as an [AsyncDatabaseTransaction]; the Single gives the rows it reports.
     */
    protected fun transaction(write: (SQLiteDatabase) -> Int): Single<Int> = object : AsyncDatabaseTransaction() {
        override fun perform(): Int = write(database)
    }.execute()

    /**
     * Updates the rows of [table] matching [whereClause]; the Single gives how many changed.
     */
    protected fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Single<Int> =
            transaction { it.update(table, values, whereClause, whereArgs) }

    fun createWhereClause(column: String, @Suppress("UNUSED_PARAMETER") value: Any?): String = "$column = ?"

    fun createWhereArgs(vararg values: Any?): Array<String> = values.map { it.toString() }.toTypedArray()
}
