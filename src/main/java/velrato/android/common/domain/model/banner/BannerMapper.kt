/*
 * fromJson builds banners from API data, and fromCursor reads back rows that toContentValues
 * wrote. Both directions use the same column names and second-based times, so a stored banner
 * round-trips unchanged. On the way in from the API, a time of 0 or less becomes null.
 */
package velrato.android.common.domain.model.banner

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps club banners between the API's JSON, the banner table and the domain. Times are seconds;
 * an unset time is stored as NULL.
 */
class BannerMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<Banner> {

    /**
     * Column names must match those in toContentValues; the three times read as null when their
     * column is NULL.
     */
    override fun fromCursor(cursor: Cursor): Banner = Banner(
        id = CursorHelper.getLong(cursor, "id"),
        clubId = CursorHelper.getLong(cursor, "club_id"),
        title = CursorHelper.getString(cursor, "title"),
        image = CursorHelper.getString(cursor, "image"),
        link = CursorHelper.getString(cursor, "link"),
        appLink = CursorHelper.getString(cursor, "app_link"),
        appLinkData = CursorHelper.getString(cursor, "app_link_data"),
        validFrom = CursorHelper.getLongOrNull(cursor, "valid_from")?.let { Timestamp.fromSeconds(it) },
        validTill = CursorHelper.getLongOrNull(cursor, "valid_till")?.let { Timestamp.fromSeconds(it) },
        created = CursorHelper.getLongOrNull(cursor, "created")?.let { Timestamp.fromSeconds(it) },
        isDeleted = CursorHelper.getBoolean(cursor, "deleted")
    )

    override fun toContentValues(banner: Banner): ContentValues = ContentValues().also {
        it.put("id", banner.id)
        it.put("club_id", banner.clubId)
        it.put("title", banner.title)
        it.put("image", banner.image)
        it.put("link", banner.link)
        it.put("app_link", banner.appLink)
        it.put("app_link_data", banner.appLinkData)
        // ?. turns an unset time into null, which ContentValues stores as NULL.
        it.put("valid_from", banner.validFrom?.getSeconds())
        it.put("valid_till", banner.validTill?.getSeconds())
        it.put("created", banner.created?.getSeconds())
        // Stored as 1 or 0 and read back by getBoolean in fromCursor.
        it.put("deleted", if (banner.isDeleted) 1 else 0)
    }

    /**
     * Maps elements in order. getJSONObject throws JSONException for an element that is not an
     * object, which fails the whole list.
     */
    fun fromJson(array: JSONArray, clubId: Long): List<Banner> =
        (0 until array.length()).map { fromJson(array.getJSONObject(it), clubId) }

    /**
     * A banner the API sent for [clubId]; a time of 0 or none counts as unset.
     */
    fun fromJson(json: JSONObject, clubId: Long): Banner = Banner(
        id = json.getLong("id"),
        clubId = json.optLong("club_id", clubId),
        title = optString(json, "title"),
        image = optString(json, "image"),
        link = optString(json, "link"),
        appLink = optString(json, "app_link"),
        appLinkData = optString(json, "app_link_data"),
        validFrom = optTime(json, "valid_from"),
        validTill = optTime(json, "valid_till"),
        created = optTime(json, "created"),
        isDeleted = json.optBoolean("deleted", false)
    )

    /**
     * isNull is true for both a missing key and JSON null, which optString would otherwise turn
     * into "" or "null"; both become Kotlin null.
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.optString(name)

    /**
     * optLong gives 0 for a missing or non-numeric value, so absent, 0 and negative times all
     * become null. For example, 3600 gives Timestamp.fromSeconds(3600).
     */
    private fun optTime(json: JSONObject, name: String): Timestamp? =
        json.optLong(name, 0).takeIf { it > 0 }?.let { Timestamp.fromSeconds(it) }
}
