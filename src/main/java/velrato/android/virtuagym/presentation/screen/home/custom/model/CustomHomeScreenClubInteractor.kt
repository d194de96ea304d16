/*
 * Reads the current club's navigation items from the database and its header settings from
 * preferences, and emits one list with the header first. itemMapper maps the query rows into
 * tiles. The header is built inside the map step, so it reflects the preferences as they are when
 * the query result arrives.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import dbquery.SqlQueryExecutor
import javax.inject.Inject

/**
 * The home screen the club configured: a header with the club's logo and background, then the
 * club's navigation tiles in their set order.
 */
class CustomHomeScreenClubInteractor @Inject constructor() {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var itemMapper: CustomHomeScreenItemMapper

    fun load(): Single<List<ListItem>> {
        // Only rows for userDetails.clubId are read, ordered by position ascending. The selected
        // columns are the input to itemMapper.
        val query = SqlQueryBuilder()
            .select("home_screen_label", "home_screen_picture", "item_background_color", "app_link", "web_link_authentication_method")
            .from("navigation_item")
            .where("club_id")
            .isEqualTo(userDetails.clubId)
            .orderBy("position ASC")
            .build()
        return SqlQueryExecutor.executeQuery(query)
            .map(MapCursorToEntitiesFunction<CustomHomeScreenTileItem>(itemMapper))
            .map { tiles -> listOf<ListItem>(header()) + tiles }
    }

    private fun header(): CustomHomeScreenHeaderItem {
        val prefs = VelratoAppBase.prefs
        // An unset preference reaches fromType as the given default, and fromType chooses the
        // type.
        val type = CustomHomeScreenHeaderItem.BackgroundType.fromType(prefs.getString("primary_club.header_background_type", ""))
        // An empty logo_bg becomes null, so an unset background is null rather than an empty
        // string. logoUrl keeps whatever string is stored.
        return CustomHomeScreenHeaderItem(
            logoUrl = prefs.getString("primary_club.logo", ""),
            backgroundUrl = prefs.getString("primary_club.logo_bg", "").ifEmpty { null },
            type = type
        )
    }
}
