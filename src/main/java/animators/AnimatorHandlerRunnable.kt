package animators

import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelAnimatorHandler

/** Brings up the club finder's first views once the clubs are loaded. */
class AnimatorHandlerRunnable(private val animatorHandler: PrideRelAnimatorHandler) : Runnable {

    override fun run() {
        animatorHandler.showInitialViews()
    }
}
