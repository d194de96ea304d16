package listener

import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter

/** Hands the chosen row of the feedback options dialog to the feedback presenter. */
class HomeImageOptionListener(private val presenter: FeedbackOptionsPresenter) : (Int) -> Unit {

    override fun invoke(position: Int) {
        presenter.onFeedbackOptionSelected(position)
    }
}
