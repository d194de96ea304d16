/*
 * Image view showing an achievement's badge. It loads the image URL, falls back to the placeholder
 * when loading fails, and greys the image out while the achievement is locked.
 */
package velrato.android.features.achievements.presentation.widget

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * An achievement's image, in grey until it is unlocked.
 */
class AchievementBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    @Inject
    lateinit var imageLoader: ImageLoader

    fun showAchievement(achievement: Achievement) {
        // Injection happens lazily on the first call, and only once per view.
        if (!this::imageLoader.isInitialized) {
            Injector.getViewComponent(this).injectBadge(this)
        }
        imageLoader.loadImage(achievement.imageUrl).errorResource(R.drawable.achievement_badge_placeholder).intoView(this)
        // Setting null matters too: a recycled badge that showed a locked achievement would
        // otherwise stay grey for an unlocked one.
        colorFilter = if (achievement.isUnlocked) null else ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    }
}
