package velrato.android.features.achievements.domain.model.achievementdefinition

/**
 * Table of the achievement definitions, as AchievementDefinitionMapper reads and writes it.
 */
object AchievementDefinitionTable {
    const val TABLE = "achievement_definition"

    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY, " +
            "name TEXT, " +
            "description TEXT, " +
            "image_url TEXT, " +
            "goal INTEGER DEFAULT 0, " +
            "ord INTEGER DEFAULT 0)"
}
