package velrato.android.common.domain.api.clubsettings.response

import org.json.JSONObject
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import javax.inject.Inject

/**
 * Reads a club's app settings out of API answers: its home screen tiles and the look of its
 * custom home screen.
 */
class ClubAppSettingsApiResponseParser @Inject constructor() {

    /** Tiles without a position keep the order the API sent them in. */
    fun parseNavigationItems(response: ApiResponse, clubId: Long): List<NavigationItem> {
        val array = response.getResultArray()
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            NavigationItem(
                json.getLong("id"),
                json.optLong("club_id", clubId),
                json.optInt("position", index),
                optString(json, "label"),
                optString(json, "picture"),
                optString(json, "background_color"),
                optString(json, "app_link"),
                optString(json, "web_link_authentication_method")
            )
        }
    }

    /** Null when the club has no custom home screen (an empty or null result). */
    fun parseCustomHomeScreenSettings(response: ApiResponse, clubId: Long, mapper: ClubAppSettingsMapper): CustomHomeScreenSettings? {
        val result = JSONObject(response.responseBody).optJSONObject("result")
        return if (result == null || result.length() == 0) null else mapper.customHomeScreenSettingsMapper.fromJson(clubId, result)
    }

    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.optString(name)
}
