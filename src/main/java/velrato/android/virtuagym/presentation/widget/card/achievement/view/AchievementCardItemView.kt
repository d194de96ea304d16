/*
 * Builds one achievement item entirely in its constructor: it inflates the item layout into this
 * vertical LinearLayout, injects its collaborators, then fills the badge, name, progress bar and
 * "new" marker from the given Achievement. The view is never rebound, so showing another
 * achievement means making a new instance.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import clicklistener.DispatchingClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * One achievement on the card: its badge (faded while locked), its name and, while in progress,
 * how far along it is. A tap goes out on the [AchievementCardBus].
 */
class AchievementCardItemView(context: Context, val achievement: Achievement) : LinearLayout(context) {

    @Inject lateinit var bus: AchievementCardBus
    @Inject lateinit var imageLoader: ImageLoader

    init {
        LayoutInflater.from(context).inflate(R.layout.view_achievement_card_item, this, true)
        orientation = VERTICAL
        // Injection has to come before the image load below, because reading the lateinit
        // imageLoader before it is set throws.
        Injector.getViewComponent(this).inject(this)
        val image = findViewById<ImageView>(R.id.achievement_image)
        imageLoader.loadImage(achievement.imageUrl).centerInside().intoView(image)
        // A locked badge is drawn at 0.4 opacity and an unlocked one fully opaque.
        image.alpha = if (achievement.isUnlocked) 1f else LOCKED_ALPHA
        findViewById<TextView>(R.id.achievement_name).text = achievement.name
        val progress = findViewById<ProgressBar>(R.id.achievement_progress)
        // A goal of 0 or less hides the bar rather than giving it an empty range. With goal 10 and
        // progress 4 the bar is 40% full, and ProgressBar caps any progress above the goal at
        // full.
        if (achievement.isInProgress && achievement.goal > 0) {
            progress.setVisible()
            progress.max = achievement.goal
            progress.progress = achievement.progress
        } else {
            progress.setGone()
        }
        // The marker shows only while the achievement has not been viewed; otherwise it takes no
        // space.
        findViewById<ImageView>(R.id.achievement_new).visibility = if (achievement.isNotViewed()) VISIBLE else GONE
        setOnClickListener(DispatchingClickListener(this))
    }

    companion object {
        private const val LOCKED_ALPHA = 0.4f
    }
}
