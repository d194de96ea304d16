/*
 * Alert dialog built once in its initializer from dialog_achievement. The badge, the texts and the
 * progress line are filled from the achievement, and an OK button dismisses it.
 */
package velrato.android.features.achievements.presentation.widget

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One achievement: badge, name, description and the progress towards its goal.
 */
class AchievementDialog(context: Context, achievement: Achievement) : AlertDialog(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_achievement, null)
        view.findViewById<AchievementBadge>(R.id.achievement_badge).showAchievement(achievement)
        view.findViewById<TextView>(R.id.achievement_name).text = achievement.name
        // A null description shows as empty text.
        view.findViewById<TextView>(R.id.achievement_description).text = achievement.description.orEmpty()
        view.findViewById<TextView>(R.id.achievement_progress).text =
            context.getString(R.string.achievement_progress, achievement.progress.coerceAtMost(achievement.goal), achievement.goal)
        setView(view)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }
}
