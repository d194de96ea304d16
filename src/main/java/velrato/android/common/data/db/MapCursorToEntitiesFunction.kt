package velrato.android.common.data.db

import android.database.Cursor
import velrato.android.common.data.Mapper
import rx.functions.Func1

/**
 * Maps every row of a cursor through [mapper] and closes the cursor. Rows the mapper rejects with
 * [InvalidCursorException] or maps to null are left out.
 */
class MapCursorToEntitiesFunction<T>(private val mapper: Mapper.CursorMapper) : Func1<Cursor, List<T>> {

    override fun call(cursor: Cursor): List<T> = mapAll(cursor, mapper)

    companion object {

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> mapAll(cursor: Cursor, mapper: Mapper.CursorMapper): List<T> {
            val entities = ArrayList<T>(cursor.count.coerceAtLeast(0))
            try {
                while (cursor.moveToNext()) {
                    try {
                        // A mapper may answer null for a row it does not know; that row is left out.
                        val entity = mapper.fromCursor(cursor) ?: continue
                        entities.add(entity as T)
                    } catch (e: InvalidCursorException) {
                        e.printStackTrace()
                    }
                }
            } finally {
                cursor.close()
            }
            return entities
        }
    }
}
