package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter

/**
 * Ignores the number the fetch returns and only asks the presenter's view to reload devices.
 */
class GoogleFitRetrieveActivitiesCallback(private val presenter: GoogleFitConnectionOverviewPresenter) : (Number) -> Unit {

    override fun invoke(t: Number) {
        presenter.view.reloadDevices()
    }
}
