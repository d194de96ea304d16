package velrato.android.virtuagym.domain.db.recentsearch

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearch
import rx.Single
import javax.inject.Inject

/**
 * Writes the recent_search table of the user's recent searches.
 */
class RecentSearchDataMapper @Inject constructor() : DataMapper() {

    /**
     * Stores the search; a stored search with the same local id is replaced.
     */
    fun insert(recentSearch: RecentSearch): Single<Int> = transaction { db ->
        val values = ContentValues()
        if (recentSearch.localId != 0L) {
            values.put("_id", recentSearch.localId)
        }
        values.put("user_id", recentSearch.userId)
        values.put("type", recentSearch.type)
        values.put("query", recentSearch.query)
        values.put("item_id", recentSearch.itemId)
        values.put("name", recentSearch.name)
        values.put("image", recentSearch.image)
        values.put("timestamp", recentSearch.timestamp.getSeconds())
        if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) 1 else 0
    }

    /**
     * Forgets the user's searches of [type], e.g. when the user clears the list.
     */
    fun deleteForUser(userId: Long, type: String): Single<Int> = transaction {
        it.delete(TABLE, "user_id = ? AND type = ?", createWhereArgs(userId, type))
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "recent_search"
    }
}
