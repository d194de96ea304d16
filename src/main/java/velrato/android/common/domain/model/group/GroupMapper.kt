/*
 * Builds Group objects from the API's JSON and from fitgroup rows, and writes them back to rows.
 * Column and JSON names differ from the property names (group_id, avatar, nr_members, is_public).
 * The JSON side reads the three flags leniently through flag.
 */
package velrato.android.common.domain.model.group

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps groups between the API's JSON, the fitgroup table and the domain.
 */
class GroupMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<Group> {

    /**
     * A NULL name becomes an empty string; the other text columns stay null.
     */
    override fun fromCursor(cursor: Cursor): Group = Group(
        id = CursorHelper.getInt(cursor, "group_id"),
        name = CursorHelper.getString(cursor, "name") ?: "",
        imageId = CursorHelper.getString(cursor, "avatar"),
        description = CursorHelper.getString(cursor, "description"),
        isJoined = CursorHelper.getBoolean(cursor, "joined"),
        hasPendingInvitation = CursorHelper.getBoolean(cursor, "pending_invitation"),
        memberCount = CursorHelper.getInt(cursor, "nr_members"),
        public = CursorHelper.getBoolean(cursor, "is_public"),
        clubId = CursorHelper.getLong(cursor, "club_id")
    )

    override fun toContentValues(group: Group): ContentValues = ContentValues().also {
        it.put("group_id", group.id)
        it.put("name", group.name)
        it.put("avatar", group.imageId)
        it.put("description", group.description)
        it.put("joined", if (group.isJoined) 1 else 0)
        it.put("pending_invitation", if (group.hasPendingInvitation) 1 else 0)
        it.put("nr_members", group.memberCount)
        // The private public field is read through isPublic(), and all flags are stored as 1 or 0.
        it.put("is_public", if (group.isPublic()) 1 else 0)
        it.put("club_id", group.clubId)
    }

    /**
     * Keeps the array's order; an element that isn't an object fails the whole list.
     */
    fun fromJson(array: JSONArray): List<Group> = (0 until array.length()).map { fromJson(array.getJSONObject(it)) }

    /**
     * Flags may arrive as booleans or as 0/1.
     */
    fun fromJson(json: JSONObject): Group = Group(
        id = json.getInt("group_id"),
        name = json.optString("name", ""),
        imageId = if (json.isNull("avatar")) null else json.optString("avatar"),
        description = if (json.isNull("description")) null else json.optString("description"),
        isJoined = flag(json, "joined"),
        hasPendingInvitation = flag(json, "pending_invitation"),
        memberCount = json.optInt("nr_members", 0),
        public = flag(json, "is_public"),
        clubId = json.optLong("club_id", 0)
    )

    /**
     * Missing keys and JSON null match no branch, so they give false. Numbers are truncated before
     * the test, so 1 and 1.9 give true while 2 gives false. Strings match "1", or "true" in any
     * case, so "TRUE" is true and "yes" is false.
     */
    private fun flag(json: JSONObject, name: String): Boolean = when (val value = json.opt(name)) {
        is Boolean -> value
        is Number -> value.toInt() == 1
        is String -> value == "1" || value.equals("true", ignoreCase = true)
        else -> false
    }
}
