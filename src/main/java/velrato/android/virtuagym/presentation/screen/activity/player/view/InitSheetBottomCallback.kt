package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Follows the player's bottom sheet: the activity title above it fades out as the sheet is pulled
 * up over the page, and comes back when the sheet is collapsed.
 */
class InitSheetBottomCallback(private val activity: ActivityPlayerActivity) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            activity.findViewById<TextView>(R.id.activity_title).alpha = 1f
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        activity.findViewById<TextView>(R.id.activity_title).alpha = (1f - slideOffset).coerceIn(0f, 1f)
    }
}
