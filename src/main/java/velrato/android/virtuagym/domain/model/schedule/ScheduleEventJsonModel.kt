/*
 * Holds one schedule class as the API sends it, before any domain mapping. The companion's
 * fromJson reads a JSONObject field by field into a fresh instance and builds the nested
 * instructor and link models along the way. The array overload applies it to each element. Fields
 * keep the API's raw units and shapes: times and duration stay second counts and several flags
 * stay 0/1 integers, so readers must convert them themselves.
 */
package velrato.android.virtuagym.domain.model.schedule

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A class as the schedule API sends it. Times and [duration] are seconds; several flags arrive as
 * 0/1 numbers.
 */
class ScheduleEventJsonModel : JsonModel {

    /**
     * Empty when the JSON has neither event_id nor id.
     */
    var id: String = ""
    var activityDefinitionId: Int = 0
    var type: String? = null
    /**
     * Class start in seconds, read from the start field.
     */
    var timestamp: Long = 0
    var capacity: Int = 0
    var description: String? = null
    var location: String? = null
    var isRecurring: Boolean = false
    var bookingOpens: Long = 0
    var bookingCloses: Long = 0
    /**
     * A 0/1 number as sent, unlike isRecurring, which is already a Boolean; the other Int flags
     * work the same way.
     */
    var isPartOfSeries: Int = 0
    var isFull: Boolean = false
    var isBookable: Boolean = false
    var spotsLeft: Int = 0
    var isUserOnWaitlist: Int = 0
    var waitlistLength: Int = 0
    var color: String? = null
    var isOnline: Boolean = false
    var isCancelled: Int = 0
    var members: Int = 0
    var isPrivate: Int = 0
    var isFree: Int = 0
    var isPro: Int = 0
    var duration: Long = 0
    var sessionName: String? = null
    var proTutorialId: Long = 0
    var maxMembers: Int = 0
    /**
     * Empty rather than null when the JSON carries no instructors array.
     */
    var instructors: List<InstructorJsonModel> = emptyList()
    /**
     * Null when the JSON has no link object.
     */
    var link: LinkJsonModel? = null
    var isUserConnectedToEvent: Boolean = false
    var covidConfirmationRequired: Boolean = false

    class InstructorJsonModel : JsonModel {
        var id: Long = 0
        var userId: Long = 0
        var name: String? = null
        var picture: String? = null
    }

    class LinkJsonModel : JsonModel {
        var linkName: String? = null
        var linkUrl: String? = null
        var isLinkActive: Boolean = false
    }

    companion object {

        /**
         * Each element must be an object, or getJSONObject throws.
         */
        fun fromJson(array: JSONArray): List<ScheduleEventJsonModel> =
            (0 until array.length()).map { fromJson(array.getJSONObject(it)) }

        /**
         * Reads the API's snake_case fields; a missing field keeps its default.
         */
        fun fromJson(json: JSONObject): ScheduleEventJsonModel = ScheduleEventJsonModel().apply {
            // event_id is preferred; id is the fallback only when event_id is absent.
            id = json.optString("event_id", json.optString("id", ""))
            activityDefinitionId = json.optInt("activity_id", 0)
            type = optString(json, "type")
            timestamp = json.optLong("start", 0)
            capacity = json.optInt("capacity", 0)
            description = optString(json, "description")
            location = optString(json, "location")
            isRecurring = json.optBoolean("is_recurring", false)
            bookingOpens = json.optLong("booking_opens_on", 0)
            bookingCloses = json.optLong("booking_closes_on", 0)
            isPartOfSeries = json.optInt("part_of_series", 0)
            isFull = json.optBoolean("full", false)
            isBookable = json.optBoolean("bookable", false)
            spotsLeft = json.optInt("spots_left", 0)
            isUserOnWaitlist = json.optInt("on_waitlist", 0)
            waitlistLength = json.optInt("waitlist_length", 0)
            color = optString(json, "color")
            isOnline = json.optBoolean("is_online", false)
            isCancelled = json.optInt("cancelled", 0)
            members = json.optInt("members", 0)
            isPrivate = json.optInt("is_private", 0)
            isFree = json.optInt("is_free", 0)
            isPro = json.optInt("pro", 0)
            duration = json.optLong("duration", 0)
            sessionName = optString(json, "session_name")
            proTutorialId = json.optLong("pro_tutorial_id", 0)
            maxMembers = json.optInt("max_members", 0)
            // Each instructors element must be an object, or getJSONObject throws; absent fields
            // inside it default to 0 or null.
            instructors = json.optJSONArray("instructors")?.let { array ->
                (0 until array.length()).map { index ->
                    val item = array.getJSONObject(index)
                    InstructorJsonModel().apply {
                        id = item.optLong("id", 0)
                        userId = item.optLong("user_id", 0)
                        name = optString(item, "name")
                        picture = optString(item, "picture")
                    }
                }
            } ?: emptyList()
            // A link that is absent or not an object leaves link null; inside it the keys are
            // name, url and active.
            link = json.optJSONObject("link")?.let { item ->
                LinkJsonModel().apply {
                    linkName = optString(item, "name")
                    linkUrl = optString(item, "url")
                    isLinkActive = item.optBoolean("active", false)
                }
            }
            // The API's joined flag feeds isUserConnectedToEvent.
            isUserConnectedToEvent = json.optBoolean("joined", false)
            covidConfirmationRequired = json.optBoolean("covid_confirmation_required", false)
        }

        /**
         * Null for an absent key or a JSON null, so text fields can tell missing from empty.
         */
        private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.optString(name)
    }
}
