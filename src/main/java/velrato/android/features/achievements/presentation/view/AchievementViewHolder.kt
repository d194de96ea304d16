/*
 * RecyclerView holder for one grid cell. It injects the bus when constructed, and bind() shows the
 * badge and the name and makes a tap post that achievement on AchievementBus.
 */
package velrato.android.features.achievements.presentation.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.widget.AchievementBadge
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A row of the achievement list; a tap posts the achievement on the bus.
 */
class AchievementViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var bus: AchievementBus

    private val badge: AchievementBadge = view.findViewById(R.id.achievement_badge)
    private val name: TextView = view.findViewById(R.id.achievement_name)

    init {
        // The init block runs after badge and name are looked up, so all fields are ready before
        // the first bind.
        Injector.getViewComponent(view).injectViewHolder(this)
    }

    fun bind(achievement: Achievement) {
        badge.showAchievement(achievement)
        name.text = achievement.name
        // Set on every bind, replacing the previous listener, so a recycled holder posts the
        // achievement it shows now, not an earlier one.
        itemView.setOnClickListener { bus.post(achievement) }
    }
}
