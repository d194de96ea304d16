package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.view.View
import android.view.ViewTreeObserver

/**
 * Starts the postponed enter transition on the first pre-draw of the decor view
 * and then removes itself.
 */
internal class EnterTransitionListener(private val decorView: View, private val activity: CoachDetailActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed first, so the transition starts only once even if more pre-draws follow.
        decorView.viewTreeObserver.removeOnPreDrawListener(this)
        activity.startPostponedEnterTransition()
        // Returning true lets this frame draw.
        return true
    }
}
