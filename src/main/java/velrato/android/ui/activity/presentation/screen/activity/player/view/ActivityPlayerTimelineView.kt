package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylist
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The player's steps as a bar of segments, one per step: rests narrower than the others, done
 * steps and the current one in the accent colour, the steps to come dimmed.
 */
class ActivityPlayerTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun showPlaylist(playlist: ActivityPlaylist) {
        removeAllViews()
        val height = resources.getDimensionPixelSize(R.dimen.activity_player_timeline_height)
        val gap = height / 2
        val accent = ContextCompat.getColor(context, R.color.accent)
        playlist.items.forEachIndexed { index, item ->
            val segment = View(context)
            segment.setBackgroundColor(accent)
            segment.alpha = if (item.completed || index <= playlist.currentIndex) 1f else DIMMED_ALPHA
            val weight = if (item is ActivityRestPlaylistItem) 1f else 3f
            addView(segment, LayoutParams(0, height, weight).apply { marginEnd = gap })
        }
    }

    companion object {
        private const val DIMMED_ALPHA = 0.3f
    }
}
