package velrato.android.virtuagym.presentation.widget.card.achievement.view

import velrato.android.features.achievements.domain.model.achievement.Achievement

/** What the achievement card presenter shows. */
interface AchievementCardView {
    fun setCardTitle(title: String)
    fun setItems(items: List<Achievement>)

    /** Opens the achievement's detail. */
    fun showAchievement(achievement: Achievement)
}
