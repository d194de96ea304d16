/*
 * Re-runs the presenter's current query, or its default load, and then sets its synced flag.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.presenter

class ChallengeOverviewPresenterSyncActivityAndBodyMetricData1(val presenter: ChallengeOverviewPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.submitQuery()
        presenter.synced = true
    }
}
