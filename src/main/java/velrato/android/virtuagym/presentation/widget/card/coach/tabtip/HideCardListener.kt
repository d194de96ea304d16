package velrato.android.virtuagym.presentation.widget.card.coach.tabtip

import android.view.View
import android.view.animation.Animation

/** Takes the tip card out of the layout once its fade-out has ended. */
class HideCardListener(private val card: TipCard) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        card.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) = Unit
}
