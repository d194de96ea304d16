/*
 * Sets the checkmark's final state once the fade-out started by startUndoneAnimation finishes.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class UndoneAnimationListener(private val holder: TrainingDetailsActivityItemViewHolder) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        holder.updateDoneCheckmark()
    }
}
