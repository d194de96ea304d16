/*
 * Maps each SocialUpdate to the social_update columns by hand and writes the whole batch through
 * replaceAll inside one transaction. deleteAll empties the table.
 */
package velrato.android.virtuagym.domain.db.socialupdate

import android.content.ContentValues
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import rx.Single
import javax.inject.Inject

/**
 * Writes the social_update table of community stream posts.
 */
class SocialUpdateDataMapper @Inject constructor() : DataMapper() {

    /**
     * Stores the posts, replacing stored posts with the same id.
     */
    fun replace(socialUpdates: List<SocialUpdate>): Single<Int> = transaction {
        // Unlike a delete-then-insert, nothing is removed first, so stored posts absent from
        // socialUpdates remain.
        replaceAll(TABLE, socialUpdates.map { socialUpdate ->
            ContentValues().apply {
                put("id", socialUpdate.id)
                put("author_id", socialUpdate.authorId)
                put("message_id", socialUpdate.messageId)
                put("is_message", if (socialUpdate.isMessage) 1 else 0)
                put("is_blockable", if (socialUpdate.isBlockable) 1 else 0)
                // The raw JSON is kept as text next to the extracted columns, so the full post can
                // be read back from it.
                put("json", socialUpdate.json)
                // Stored as the seconds value from getSeconds, in the INTEGER timestamp column.
                put("timestamp", socialUpdate.timestamp.getSeconds())
            }
        })
    }

    fun deleteAll(): Single<Int> = transaction { it.delete(TABLE, null, null) }

    companion object {
        const val TABLE = "social_update"
    }
}
