/*
 * Writes one home-screen tile into a navigation_item row, with no reverse mapping here. Several
 * columns are named differently from the properties: label goes to home_screen_label, picture to
 * home_screen_picture and backgroundColor to item_background_color. The id is always written, even
 * when it is 0.
 */
package velrato.android.common.domain.model.club.navigationitem

import android.content.ContentValues
import javax.inject.Inject

/**
 * Maps a [NavigationItem] to a row of the navigation_item table.
 */
class NavigationItemMapper @Inject constructor() {

    fun map(navigationItem: NavigationItem): ContentValues {
        val values = ContentValues()
        values.put("id", navigationItem.id)
        values.put("club_id", navigationItem.clubId)
        values.put("position", navigationItem.position)
        values.put("home_screen_label", navigationItem.label)
        values.put("home_screen_picture", navigationItem.picture)
        values.put("item_background_color", navigationItem.backgroundColor)
        values.put("app_link", navigationItem.appLink)
        values.put("web_link_authentication_method", navigationItem.webLinkAuthenticationMethod)
        return values
    }
}
