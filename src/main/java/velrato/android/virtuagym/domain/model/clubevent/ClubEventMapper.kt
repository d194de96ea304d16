/*
 * Converts club events between the API's JSON, rows of the club_event table and ClubEvent objects.
 * fromCursor and toContentValues mirror each other column by column, storing booleans as 1 or 0
 * and times as whole seconds. fromJson fills defaults for absent fields, so only event_id is
 * required.
 */
package velrato.android.virtuagym.domain.model.clubevent

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps club events between the API's JSON, the club_event table and the domain. Times are
 * seconds.
 */
class ClubEventMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<ClubEvent> {

    override fun fromCursor(cursor: Cursor): ClubEvent = ClubEvent(
        eventId = CursorHelper.getLong(cursor, "event_id"),
        clubId = CursorHelper.getLong(cursor, "club_id"),
        activityId = CursorHelper.getLong(cursor, "activity_id"),
        title = CursorHelper.getString(cursor, "title"),
        start = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "start")),
        end = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "end")),
        instructor = CursorHelper.getString(cursor, "instructor"),
        location = CursorHelper.getString(cursor, "location"),
        isJoined = CursorHelper.getBoolean(cursor, "joined"),
        attendees = CursorHelper.getInt(cursor, "attendees"),
        maxAttendees = CursorHelper.getInt(cursor, "max_attendees"),
        isDeleted = CursorHelper.getBoolean(cursor, "deleted")
    )

    override fun toContentValues(event: ClubEvent): ContentValues = ContentValues().also {
        it.put("event_id", event.eventId)
        it.put("club_id", event.clubId)
        it.put("activity_id", event.activityId)
        it.put("title", event.title)
        // Stored as seconds, the unit fromCursor reads back.
        it.put("start", event.start.getSeconds())
        it.put("end", event.end.getSeconds())
        it.put("instructor", event.instructor)
        it.put("location", event.location)
        // Booleans go in as 1 or 0, which fromCursor reads back through getBoolean.
        it.put("joined", if (event.isJoined) 1 else 0)
        it.put("attendees", event.attendees)
        it.put("max_attendees", event.maxAttendees)
        it.put("deleted", if (event.isDeleted) 1 else 0)
    }

    /**
     * Every array element must be an object, or getJSONObject throws.
     */
    fun fromJson(array: JSONArray): List<ClubEvent> = (0 until array.length()).map { fromJson(array.getJSONObject(it)) }

    /**
     * An event without an end lasts until its start.
     */
    fun fromJson(json: JSONObject): ClubEvent {
        // An absent start gives 0, the epoch, and end falls back to it: {"start": 3600} without
        // "end" yields a start and an end both at 3600 seconds.
        val start = json.optLong("start", 0)
        return ClubEvent(
            eventId = json.getLong("event_id"),
            clubId = json.optLong("club_id", 0),
            activityId = json.optLong("activity_id", 0),
            title = optString(json, "title"),
            start = Timestamp.fromSeconds(start),
            end = Timestamp.fromSeconds(json.optLong("end", start)),
            instructor = optString(json, "instructor"),
            location = optString(json, "location"),
            isJoined = json.optBoolean("joined", false),
            attendees = json.optInt("attendees", 0),
            maxAttendees = json.optInt("max_attendees", 0),
            isDeleted = json.optBoolean("deleted", false)
        )
    }

    /**
     * Gives null both when the key is absent and when it holds JSON null; any other value comes
     * back as its text.
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.optString(name)
}
