package review

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

/**
 * Ends the store review prompt of [activity]: once the review flow is over, whether or not the
 * user rated, the prompt is not asked for again.
 */
class ReviewFlowListener(private val activity: FitnessBaseActivity) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        activity.reviewDialogPresenter.onReviewDone()
    }
}
