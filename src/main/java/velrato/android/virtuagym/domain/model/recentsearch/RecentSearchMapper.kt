/*
 * Converts rows of the recent_search table to RecentSearch objects and back. Each written row is
 * stamped with the signed-in user's id from userDetails rather than the object's own userId.
 */
package velrato.android.virtuagym.domain.model.recentsearch

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Maps the recent_search table. Searches are stored for the signed-in user, whatever user a new
 * search names.
 */
class RecentSearchMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<RecentSearch> {

    /**
     * Read on every toContentValues call, so it must be injected before any write.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * A null type column becomes an empty string, since RecentSearch.type is non-null.
     */
    override fun fromCursor(cursor: Cursor): RecentSearch = RecentSearch(
        localId = CursorHelper.getLong(cursor, "_id"),
        userId = CursorHelper.getLong(cursor, "user_id"),
        type = CursorHelper.getString(cursor, "type") ?: "",
        query = CursorHelper.getString(cursor, "query"),
        itemId = CursorHelper.getLong(cursor, "item_id"),
        name = CursorHelper.getString(cursor, "name"),
        image = CursorHelper.getString(cursor, "image"),
        timestamp = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "timestamp"))
    )

    /**
     * A local id of 0 is left out so the database assigns one.
     */
    override fun toContentValues(recentSearch: RecentSearch): ContentValues = ContentValues().also {
        // A search built with localId 0 becomes a new row; one read from a cursor carries its _id
        // again when written back.
        if (recentSearch.localId != 0L) {
            it.put("_id", recentSearch.localId)
        }
        it.put("user_id", userDetails.userId.toLong())
        it.put("type", recentSearch.type)
        it.put("query", recentSearch.query)
        it.put("item_id", recentSearch.itemId)
        it.put("name", recentSearch.name)
        it.put("image", recentSearch.image)
        // Stored as seconds, the unit fromCursor reads back.
        it.put("timestamp", recentSearch.timestamp.getSeconds())
    }
}
