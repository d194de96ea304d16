/*
 * Turns banner cursor rows into ClubBannerItem through the nested mapper. Besides that mapper, the
 * repository holds only the injected user details.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Reads the banner table. A banner opens its in-app link when it has one, else its web link.
 */
class ClubBannerWidgetItemRepository @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    val mapper = BannerMapper()

    class BannerMapper : Mapper(), Mapper.CursorMapper {
        // A missing title or image becomes an empty string. When app_link is null or empty, link
        // is used instead, and a missing link gives an empty deeplink. For example, app_link ""
        // with link null gives "".
        override fun mapCursor(cursor: Cursor): Any {
            val appLink = CursorHelper.getString(cursor, "app_link")
            return ClubBannerItem(
                id = CursorHelper.getLong(cursor, "id"),
                title = CursorHelper.getString(cursor, "title") ?: "",
                imageUrl = CursorHelper.getString(cursor, "image") ?: "",
                deeplink = if (!appLink.isNullOrEmpty()) appLink else CursorHelper.getString(cursor, "link") ?: ""
            )
        }
    }
}
