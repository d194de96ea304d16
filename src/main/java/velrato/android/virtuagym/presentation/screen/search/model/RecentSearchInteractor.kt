/*
 * Reads and writes recent_search rows on the IO dispatcher, always scoped to the current user's
 * id. Opening a result stores it through addOrUpdate. getListItems reads the rows back as RECENT
 * result items under one header, and clearAllRecentSearches removes them.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import android.content.ContentValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

/**
 * The user's recent explore searches, kept in the recent_search table: one row per opened result,
 * newest first, at most [MAX_RECENT] shown.
 */
class RecentSearchInteractor @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    /** Stores the opened result, replacing an older row for the same item. */
    suspend fun addOrUpdate(item: ExploreSearchListResultItem) = withContext(Dispatchers.IO) {
        val database = DatabaseHolder.database
        val userId = userDetails.userId.toString()
        // Deleting first keeps one row per user, type and item id, and the insert's fresh
        // timestamp moves the item to the top of the list.
        database.delete(TABLE, "user_id = ? AND type = ? AND item_id = ?", arrayOf(userId, item.resultType.name, (item.itemId ?: 0).toString()))
        database.insert(TABLE, null, ContentValues().apply {
            put("user_id", userDetails.userId)
            put("type", item.resultType.name)
            // The item's name is stored both as the query and as the name.
            put("query", item.name)
            put("item_id", item.itemId)
            put("name", item.name)
            put("image", item.imageUrl)
            put("timestamp", System.currentTimeMillis())
        })
    }

    suspend fun clearAllRecentSearches() = withContext(Dispatchers.IO) {
        // Only the current user's rows are removed.
        DatabaseHolder.database.delete(TABLE, "user_id = ?", arrayOf(userDetails.userId.toString()))
    }

    /** The recent searches under their header, or nothing when there are none. */
    suspend fun getListItems(): List<ListItem> = withContext(Dispatchers.IO) {
        val items = mutableListOf<ListItem>()
        DatabaseHolder.database.query(
            TABLE, arrayOf("type", "item_id", "name", "image"), "user_id = ?", arrayOf(userDetails.userId.toString()),
            null, null, "timestamp DESC", MAX_RECENT.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are read by position in the projection's order. A row whose type matches
                // no ResultType is skipped, so fewer than MAX_RECENT items can come back.
                val type = ExploreSearchListResultItem.ResultType.values().firstOrNull { it.name == cursor.getString(0) } ?: continue
                // Recent items never carry the Pro flag.
                items.add(
                    ExploreSearchListResultItem(
                        resultType = type,
                        headerType = ExploreSearchListHeaderItem.HeaderType.RECENT,
                        itemId = if (cursor.isNull(1)) null else cursor.getLong(1),
                        name = cursor.getString(2) ?: "",
                        imageUrl = cursor.getString(3),
                        isPro = false
                    )
                )
            }
        }
        // The header goes first, with showAll false.
        if (items.isEmpty()) items else listOf<ListItem>(ExploreSearchListHeaderItem(ExploreSearchListHeaderItem.HeaderType.RECENT, false)) + items
    }

    companion object {
        const val TABLE = "recent_search"
        const val MAX_RECENT = 10
    }
}
