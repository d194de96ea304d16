package velrato.android.common.extensions

import android.database.Cursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder

/** Builds the query and runs it on the app database. */
fun SqlQueryBuilder.execute(): Cursor = build().execute()

/** Runs the query on the io dispatcher. */
suspend fun SqlQueryBuilder.SqlQuery.executeQuery(): Cursor =
    withContext(Dispatchers.IO) { execute() }

/** Maps every row and closes the cursor; rows the mapper rejects are left out. */
fun <T> Cursor.mapAll(mapper: Mapper.CursorMapper): List<T> = MapCursorToEntitiesFunction.mapAll(this, mapper)

fun <T> Cursor.mapToList(mapper: Mapper.CursorMapper): List<T> = mapAll(mapper)
