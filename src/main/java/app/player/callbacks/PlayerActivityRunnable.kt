/*
 * Runs one UI step on an ActivityPlayerActivity, chosen by the integer action: fading in the state
 * title, making the pause or done button clickable again, setting up the three-phase player sheet,
 * refreshing the page fragment, or sliding the activity title back. Each instance does exactly one
 * step. The sheet setup writes the activity's sheetBehavior property first, and the rest of that
 * step reads the behavior back through it.
 */
package app.player.callbacks

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.getScreenY
import velrato.android.common.extensions.intDpToPx
import velrato.android.common.extensions.setSelectableBackground
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.InitSheetBottomCallback
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class PlayerActivityRunnable(
    private val activity: ActivityPlayerActivity,
    private val action: Int,
) : Runnable {

    override fun run() {
        // Values 0 to 4 each have their own branch, and any other value falls through to the title
        // slide.
        when (action) {
            // Fades the state title to full opacity over 200 ms with no delay. The !! makes a
            // missing view throw instead of being skipped.
            0 -> with(ActivityPlayerActivity.Companion) {                 activity.findViewById<BrandAwareTextView>(R.id.state_title)!!.animate().alpha(1f).setDuration(200).setStartDelay(0).start()
            }
            // Clickability and the selectable background are restored together, and the done
            // button in branch 2 gets the same treatment.
            1 -> with(ActivityPlayerActivity.Companion) {                 activity.findViewById<BrandAwareImageView>(R.id.player_pause_button)!!.isClickable = true
                activity.findViewById<BrandAwareImageView>(R.id.player_pause_button)!!.setSelectableBackground()
            }
            2 -> with(ActivityPlayerActivity.Companion) {                 activity.findViewById<BrandAwareImageView>(R.id.player_done_button)!!.isClickable = true
                activity.findViewById<BrandAwareImageView>(R.id.player_done_button)!!.setSelectableBackground()
            }
            3 -> with(ActivityPlayerActivity.Companion) {
                val coordinatorLayoutParams = activity.findViewById<LinearLayout>(R.id.player_sheet)!!.layoutParams
                // Throws IllegalArgumentException unless the sheet's parent is a CoordinatorLayout
                // and its behavior is a ThreePhaseBottomSheetBehavior.
                if (coordinatorLayoutParams !is CoordinatorLayout.LayoutParams) throw IllegalArgumentException("The view is not a child of CoordinatorLayout")

                val coordinatorBehavior = coordinatorLayoutParams.behavior
                if (coordinatorBehavior !is ThreePhaseBottomSheetBehavior<*>) throw IllegalArgumentException("The view is not associated with BottomSheetBehaviorGoogleMapsLike")

                activity.sheetBehavior = coordinatorBehavior

                val navigationHeight = activity.getNavigationBarHeight()
                // The collapsed height is shadow plus timeline plus navigation bar, e.g. 8 + 120 +
                // 48 = 176 px. measuredHeight stays 0 until the views are measured, so this only
                // gives the intended value after layout.
                activity.sheetBehavior.setPeekHeight(activity.findViewById<ImageView>(R.id.top_shadow)!!.measuredHeight + activity.findViewById<ActivityPlayerTimelineView>(R.id.player_timeline)!!.measuredHeight + navigationHeight)
                activity.sheetBehavior.isCollapsible = true
                activity.sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                // The offset is status bar + pager screen Y + 76% of screen width − 8 dp. For
                // example, 24 + 100 + 0.76 × 1080 − 24 = 920.8, which toInt truncates to 920.
                val middlePeekState = activity.getStatusBarHeight() + activity.findViewById<ViewPager2>(R.id.activity_details_pager)!!.getScreenY() + 0.76f * activity.displayMetrics.widthPixels - 8.intDpToPx(activity)
                activity.sheetBehavior.hasMiddlePhaseOffset = true
                activity.sheetBehavior.middlePhaseOffset = middlePeekState.toInt()
                // Adds the navigation bar height to the existing bottom padding, so running this
                // step twice adds it twice.
                activity.findViewById<ConstraintLayout>(R.id.player_container)!!.setPadding(
                activity.findViewById<ConstraintLayout>(R.id.player_container)!!.paddingLeft,
                activity.findViewById<ConstraintLayout>(R.id.player_container)!!.paddingTop,
                activity.findViewById<ConstraintLayout>(R.id.player_container)!!.paddingRight,
                activity.findViewById<ConstraintLayout>(R.id.player_container)!!.paddingBottom + navigationHeight
            )
                (activity.findViewById<ConstraintLayout>(R.id.player_container)!!.layoutParams as LinearLayout.LayoutParams).height = (activity.getStatusBarHeight() + activity.displayMetrics.heightPixels) - activity.sheetBehavior.middlePhaseOffset + navigationHeight
                // The callback is attached only after the peek height, collapsed state and middle
                // offset are all set.
                activity.sheetBehavior.callback = InitSheetBottomCallback(activity)
            }
            // The ?. call does nothing when pageFragment is null.
            4 -> with(ActivityPlayerActivity.Companion) { activity.pageFragment?.refresh() }
            else -> with(ActivityPlayerActivity.Companion) { activity.findViewById<TextView>(R.id.activity_title)!!.animate().translationY(0f).setStartDelay(0).setDuration(200).start() }
        }
    }
}
