package velrato.android.features.achievements.domain.model.achievementdefinition

/**
 * An achievement a user can earn: reaching [goal] (for example 10 workouts) unlocks it. [order]
 * is its place in the achievement lists.
 */
class AchievementDefinition(
        val id: Long,
        val name: String,
        val description: String?,
        val imageUrl: String?,
        val goal: Int,
        val order: Int
)
