/*
 * Turns club goals from the API's JSON into Goal objects and moves them between Goal and club_goal
 * rows. Both table directions share column names and store active as 1 or 0.
 */
package velrato.android.common.domain.model.clubgoal

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.goal.Goal
import javax.inject.Inject

/**
 * Maps a club's custom goals between the API's JSON, the club_goal table and [Goal]s. Goals the
 * API sends without a club belong to the user's current club.
 */
class ClubGoalMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<Goal> {

    /**
     * Only fromJson(JSONObject) reads this, when club_id is missing, so it must be injected before
     * any JSON is mapped; an uninjected lateinit throws there.
     */
    @Inject
    lateinit var userDetails: UserDetails

    override fun fromCursor(cursor: Cursor): Goal = Goal(
        id = CursorHelper.getInt(cursor, "id"),
        clubId = CursorHelper.getLong(cursor, "club_id"),
        name = CursorHelper.getString(cursor, "name") ?: "",
        description = CursorHelper.getString(cursor, "description"),
        image = CursorHelper.getString(cursor, "image"),
        active = CursorHelper.getBoolean(cursor, "active")
    )

    override fun toContentValues(goal: Goal): ContentValues = ContentValues().also {
        it.put("id", goal.id)
        it.put("club_id", goal.clubId)
        it.put("name", goal.name)
        it.put("description", goal.description)
        it.put("image", goal.image)
        it.put("active", if (goal.active) 1 else 0)
    }

    /**
     * Keeps the array's order. An element that isn't an object makes getJSONObject throw, which
     * fails the whole list.
     */
    fun fromJson(array: JSONArray): List<Goal> = (0 until array.length()).map { fromJson(array.getJSONObject(it)) }

    /**
     * The id is required, since getInt throws without it. isNull is true both for an absent key
     * and for JSON null, so both give null rather than the string "null". For example, {"id": 5}
     * gives goal 5 of the user's club, named "" and active.
     */
    fun fromJson(json: JSONObject): Goal = Goal(
        id = json.getInt("id"),
        clubId = json.optLong("club_id", userDetails.clubId),
        name = json.optString("name", ""),
        description = if (json.isNull("description")) null else json.optString("description"),
        image = if (json.isNull("image")) null else json.optString("image"),
        active = json.optBoolean("active", true)
    )
}
