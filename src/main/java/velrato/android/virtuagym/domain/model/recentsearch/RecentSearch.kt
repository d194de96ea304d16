package velrato.android.virtuagym.domain.model.recentsearch

import velrato.android.common.data.unit.Timestamp

/**
 * A search result the user opened from the explore search, kept to offer again. [type] says what
 * was found (a challenge, a group, a workout, ...), [itemId] which one, [query] what was typed.
 */
class RecentSearch(
    val localId: Long,
    val userId: Long,
    val type: String,
    val query: String?,
    val itemId: Long,
    val name: String?,
    val image: String?,
    val timestamp: Timestamp
)
