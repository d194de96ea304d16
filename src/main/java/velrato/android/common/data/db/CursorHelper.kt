package velrato.android.common.data.db

import android.database.Cursor

/**
 * Reads a column by name. A column the cursor does not hold, or a null value, reads as null for
 * strings and as 0 / false for numbers.
 */
object CursorHelper {

    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
    }

    @JvmStatic
    fun getInt(cursor: Cursor, column: String): Int {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) 0 else cursor.getInt(index)
    }

    @JvmStatic
    fun getLong(cursor: Cursor, column: String): Long = getLongOrNull(cursor, column) ?: 0L

    @JvmStatic
    fun getLongOrNull(cursor: Cursor, column: String): Long? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getLong(index)
    }

    @JvmStatic
    fun getDouble(cursor: Cursor, column: String): Double {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) 0.0 else cursor.getDouble(index)
    }

    @JvmStatic
    fun getFloat(cursor: Cursor, column: String): Float {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) 0f else cursor.getFloat(index)
    }

    /**
     * Booleans are stored as integers; any nonzero value reads as true.
     */
    @JvmStatic
    fun getBoolean(cursor: Cursor, column: String): Boolean = getInt(cursor, column) != 0
}
