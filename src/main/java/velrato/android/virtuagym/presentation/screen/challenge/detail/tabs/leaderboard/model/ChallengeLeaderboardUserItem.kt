/*
 * Holds one leaderboard row read from JSON. fromJson uses the org.json opt getters, so a missing
 * user_id or rank becomes 0 and a missing name, avatar_url or score becomes an empty string.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import org.json.JSONObject

/** A participant's place on a challenge's leaderboard; [score] is the server's wording. */
class ChallengeLeaderboardUserItem(
    val userId: Long,
    val rank: Int,
    val name: String,
    val avatarUrl: String,
    val score: String
) {
    companion object {
        fun fromJson(json: JSONObject) = ChallengeLeaderboardUserItem(
            userId = json.optLong("user_id"),
            rank = json.optInt("rank"),
            name = json.optString("name", ""),
            avatarUrl = json.optString("avatar_url", ""),
            score = json.optString("score", "")
        )
    }
}
