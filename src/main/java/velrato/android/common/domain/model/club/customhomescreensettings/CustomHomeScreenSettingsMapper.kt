/*
 * Each table row holds the club id in its own column and all settings as one JSON text. fromCursor
 * parses that text and hands it to fromJson, and toContentValues goes the other way through
 * toJson. The two JSON methods must therefore use the same key names, including tile_border_color
 * for the border colour.
 */
package velrato.android.common.domain.model.club.customhomescreensettings

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps rows of the custom_home_screen_settings table (club_id, settings as a JSON object) to
 * [CustomHomeScreenSettings] and back. Keys missing from the JSON read as null, false or 0; a
 * missing overlay opacity stays null.
 */
class CustomHomeScreenSettingsMapper @Inject constructor() : Mapper(), Mapper.CursorMapper,
    Mapper.ContentValuesMapper<CustomHomeScreenSettings> {

    override fun fromCursor(cursor: Cursor): CustomHomeScreenSettings {
        val json = CursorHelper.getString(cursor, "settings")
        // A null or empty settings column gives an empty object, so every field takes its default.
        // Text that is not valid JSON makes the JSONObject constructor throw.
        return fromJson(CursorHelper.getLong(cursor, "club_id"), if (json.isNullOrEmpty()) JSONObject() else JSONObject(json))
    }

    /**
     * The club id is taken from the caller, not from the JSON.
     */
    fun fromJson(clubId: Long, json: JSONObject): CustomHomeScreenSettings {
        return CustomHomeScreenSettings(
            clubId = clubId,
            backgroundColor = json.optStringOrNull("background_color"),
            horizontalTextAlignment = json.optStringOrNull("horizontal_text_alignment"),
            textShadowEnabled = json.optBoolean("text_shadow_enabled", false),
            itemsPerRow = json.optInt("items_per_row", 0),
            tileShape = json.optStringOrNull("tile_shape"),
            headerBackground = json.optStringOrNull("header_background"),
            useBackgroundImage = json.optBoolean("use_background_image", false),
            backgroundImage = json.optStringOrNull("background_image"),
            backgroundOverlayColor = json.optStringOrNull("background_overlay_color"),
            backgroundOverlayOpacity = if (json.has("background_overlay_opacity") && !json.isNull("background_overlay_opacity"))
                json.optDouble("background_overlay_opacity").toFloat() else null,
            homescreenTileBorderColor = json.optStringOrNull("tile_border_color")
        )
    }

    /**
     * org.json drops a key that is put with a null value, so null strings are left out and
     * fromJson reads them back as null.
     */
    fun toJson(settings: CustomHomeScreenSettings): JSONObject {
        val json = JSONObject()
        json.put("background_color", settings.backgroundColor)
        json.put("horizontal_text_alignment", settings.horizontalTextAlignment)
        json.put("text_shadow_enabled", settings.textShadowEnabled)
        json.put("items_per_row", settings.itemsPerRow)
        json.put("tile_shape", settings.tileShape)
        json.put("header_background", settings.headerBackground)
        json.put("use_background_image", settings.useBackgroundImage)
        json.put("background_image", settings.backgroundImage)
        json.put("background_overlay_color", settings.backgroundOverlayColor)
        // The opacity is written only when set, as a double: 0.5f is written as 0.5 and read back
        // as 0.5f. An unset opacity stays absent, so fromJson keeps it null.
        settings.backgroundOverlayOpacity?.let { json.put("background_overlay_opacity", it.toDouble()) }
        json.put("tile_border_color", settings.homescreenTileBorderColor)
        return json
    }

    override fun toContentValues(settings: CustomHomeScreenSettings): ContentValues {
        val values = ContentValues()
        values.put("club_id", settings.clubId)
        values.put("settings", toJson(settings).toString())
        return values
    }

    /**
     * Checking has and isNull turns both a missing key and JSON null into null, unlike optString,
     * which returns an empty string for a missing key.
     */
    private fun JSONObject.optStringOrNull(key: String): String? =
        if (has(key) && !isNull(key)) getString(key) else null
}
