/*
 * Moves club content subscriptions between club_subscribed_content rows and SubscribedContent.
 * toContentValues writes the same three columns that fromCursor reads.
 */
package velrato.android.common.domain.model.clubsubscribedcontent

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps rows of the club_subscribed_content table to [SubscribedContent] and back.
 */
class ClubSubscribedContentMapper @Inject constructor() : Mapper(), Mapper.CursorMapper,
    Mapper.ContentValuesMapper<SubscribedContent> {

    /**
     * The arguments are positional and must stay in the constructor's order: club, content club,
     * content type. A NULL content_type becomes an empty string.
     */
    override fun fromCursor(cursor: Cursor): SubscribedContent {
        return SubscribedContent(
            CursorHelper.getLong(cursor, "club_id"),
            CursorHelper.getLong(cursor, "content_club_id"),
            CursorHelper.getString(cursor, "content_type") ?: ""
        )
    }

    override fun toContentValues(subscribedContent: SubscribedContent): ContentValues {
        val values = ContentValues()
        values.put("club_id", subscribedContent.clubId)
        values.put("content_club_id", subscribedContent.contentClubId)
        values.put("content_type", subscribedContent.contentType)
        return values
    }
}
