package velrato.android.features.achievements.domain.api.response

import org.json.JSONObject
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance

/**
 * Reads achievement definitions and the user's achievement instances out of API answers; times
 * in seconds.
 */
object AchievementApiResponseParser {

    fun parseDefinitions(response: ApiResponse): List<AchievementDefinition> {
        val array = response.getResultArray()
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            AchievementDefinition(
                json.getLong("id"),
                json.optString("name"),
                optString(json, "description"),
                optString(json, "image_url"),
                json.optInt("goal"),
                json.optInt("order", index)
            )
        }
    }

    fun parseInstances(response: ApiResponse): List<AchievementInstance> {
        val array = response.getResultArray()
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            AchievementInstance(
                json.getLong("id"),
                json.getLong("achievement_definition_id"),
                json.optLong("user_id"),
                json.optInt("progress"),
                if (json.isNull("unlocked") || json.optLong("unlocked") == 0L) null else Timestamp.fromSeconds(json.getLong("unlocked")),
                json.optBoolean("viewed")
            )
        }
    }

    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.getString(name)
}
