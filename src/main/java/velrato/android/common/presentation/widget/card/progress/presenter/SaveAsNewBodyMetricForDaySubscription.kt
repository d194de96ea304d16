package velrato.android.common.presentation.widget.card.progress.presenter

class SaveAsNewBodyMetricForDaySubscription(private val presenter: BodyMetricDialogPresenter) : (Int) -> Unit {
    /**
     * The count is ignored, so the overview refreshes even when nothing was saved.
     */
    override fun invoke(numberOfBodyMetricsSaved: Int) {
        // after a new body metric for day is saved, we should update the Progress Tracker Overview
        presenter.progressTrackerBus.publishUpdate()
    }
}
