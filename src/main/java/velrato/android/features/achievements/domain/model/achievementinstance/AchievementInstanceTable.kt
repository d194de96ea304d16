package velrato.android.features.achievements.domain.model.achievementinstance

/**
 * Table of the user's achievement progress, as AchievementInstanceMapper reads and writes it.
 */
object AchievementInstanceTable {
    const val TABLE = "achievement_instance"

    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY, " +
            "definition_id INTEGER, " +
            "user_id INTEGER, " +
            "progress INTEGER DEFAULT 0, " +
            "timestamp_unlocked INTEGER, " +
            "viewed INTEGER DEFAULT 0)"
}
