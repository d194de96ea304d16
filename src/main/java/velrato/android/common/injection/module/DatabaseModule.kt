package velrato.android.common.injection.module

import android.database.sqlite.SQLiteDatabase

/** The app's open database. */
class DatabaseModule(val database: SQLiteDatabase)
