/*
 * Converts notifications between the API's JSON, rows of the notification table and Notification
 * objects. The cursor and content-values methods mirror each other column by column, with booleans
 * stored as 1 or 0 and the time as seconds. fromJson requires only id; a missing timestamp becomes
 * 0, the epoch, and missing flags become false.
 */
package velrato.android.virtuagym.domain.model.notification

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps notifications between the API's JSON, the notification table and the domain. Times are
 * seconds.
 */
class NotificationMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<Notification> {

    override fun fromCursor(cursor: Cursor): Notification = Notification(
        id = CursorHelper.getLong(cursor, "id"),
        type = CursorHelper.getString(cursor, "type"),
        message = CursorHelper.getString(cursor, "message"),
        image = CursorHelper.getString(cursor, "image"),
        extras = CursorHelper.getString(cursor, "extras"),
        timestamp = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "timestamp")),
        isRead = CursorHelper.getBoolean(cursor, "is_read"),
        isSeen = CursorHelper.getBoolean(cursor, "is_seen"),
        isOpened = CursorHelper.getBoolean(cursor, "is_opened")
    )

    override fun toContentValues(notification: Notification): ContentValues = ContentValues().also {
        it.put("id", notification.id)
        it.put("type", notification.type)
        it.put("message", notification.message)
        it.put("image", notification.image)
        it.put("extras", notification.extras)
        // Stored as whole seconds, the unit fromCursor reads back.
        it.put("timestamp", notification.timestamp.getSeconds())
        // Each flag is written as 1 or 0 and read back through getBoolean in fromCursor.
        it.put("is_read", if (notification.isRead) 1 else 0)
        it.put("is_seen", if (notification.isSeen) 1 else 0)
        it.put("is_opened", if (notification.isOpened) 1 else 0)
    }

    /**
     * Every array element must be an object, or getJSONObject throws.
     */
    fun fromJson(array: JSONArray): List<Notification> = (0 until array.length()).map { fromJson(array.getJSONObject(it)) }

    /**
     * The "extras" object is kept as its JSON text.
     */
    fun fromJson(json: JSONObject): Notification = Notification(
        id = json.getLong("id"),
        type = optString(json, "type"),
        message = optString(json, "message"),
        image = optString(json, "image"),
        extras = json.optJSONObject("extras")?.toString() ?: optString(json, "extras"),
        timestamp = Timestamp.fromSeconds(json.optLong("timestamp", 0)),
        isRead = json.optBoolean("is_read", false),
        isSeen = json.optBoolean("is_seen", false),
        isOpened = json.optBoolean("is_opened", false)
    )

    /**
     * Gives null for an absent key or a JSON null; any other value comes back as its text, so a
     * numeric message becomes a string.
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.optString(name)
}
