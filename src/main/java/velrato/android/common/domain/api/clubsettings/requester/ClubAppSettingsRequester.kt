/*
 * Fetches a club's navigation tiles and custom home screen with GETs on
 * `club/<clubId>/navigation_item` and `club/<clubId>/custom_home_screen`. Each answer goes to
 * `ClubAppSettingsApiResponseParser` together with the club id. The injected mapper is passed
 * along only for the home screen.
 */
package velrato.android.common.domain.api.clubsettings.requester

import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestGet
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponseParser
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import javax.inject.Inject

/**
 * A club's app settings on the API, for the club sync.
 */
class ClubAppSettingsRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var mapper: ClubAppSettingsMapper

    @Inject
    lateinit var apiResponseParser: ClubAppSettingsApiResponseParser

    /**
     * The club id also goes to the parser, which uses it for any tile that lacks `club_id`.
     */
    fun getNavigationItems(clubId: Long): Single<List<NavigationItem>> =
        apiClient.execute(PathApiRequestGet("club/$clubId/navigation_item"))
            .map { apiResponseParser.parseNavigationItems(it, clubId) }

    /**
     * Emits null, not an error, when the result is missing, null or an empty object.
     */
    fun getCustomHomeScreenSettings(clubId: Long): Single<CustomHomeScreenSettings?> =
        apiClient.execute(PathApiRequestGet("club/$clubId/custom_home_screen"))
            .map { apiResponseParser.parseCustomHomeScreenSettings(it, clubId, mapper) }
}
