package velrato.android.common.presentation.widget.dialog.rate

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Asks for a store review once the user has come back to the app often enough. Each resumed
 * screen counts; at [RESUMES_BEFORE_REVIEW] the view launches the review flow, once per process,
 * and never again after "app.rate_done" is set.
 */
class ReviewDialogPresenter @Inject constructor() {

    interface View {
        fun launchReviewFlow()
    }

    private var reviewRequested = false

    fun onViewResumed(view: View) {
        val prefs = VelratoAppBase.prefs
        if (prefs.getBoolean(KEY_RATE_DONE, false) || reviewRequested) {
            return
        }
        val resumes = prefs.getInt(KEY_RESUME_COUNT, 0) + 1
        prefs.putInt(KEY_RESUME_COUNT, resumes)
        if (resumes >= RESUMES_BEFORE_REVIEW) {
            reviewRequested = true
            view.launchReviewFlow()
        }
    }

    fun onReviewDone() {
        VelratoAppBase.prefs.putBoolean(KEY_RATE_DONE, true)
        reviewRequested = false
    }

    companion object {
        const val RESUMES_BEFORE_REVIEW = 20
        private const val KEY_RATE_DONE = "app.rate_done"
        private const val KEY_RESUME_COUNT = "app.rate_resume_count"
    }
}
