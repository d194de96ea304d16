package velrato.android.common.data.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's open database. The app's SQLiteOpenHelper registers itself here when it is created,
 * so queries and operations outside the injection graph reach the same database.
 */
object DatabaseHolder {

    @JvmStatic
    var openHelper: SQLiteOpenHelper? = null

    @JvmStatic
    val database: SQLiteDatabase
        get() = checkNotNull(openHelper) { "The app database has not been opened" }.writableDatabase
}
