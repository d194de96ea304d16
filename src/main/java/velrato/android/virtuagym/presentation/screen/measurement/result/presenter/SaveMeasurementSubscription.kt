package velrato.android.virtuagym.presentation.screen.measurement.result.presenter

/**
 * Runs once the measured metrics are stored: tells the user and closes the result screen.
 */
class SaveMeasurementSubscription(private val presenter: ZallaFenOnyxMeasurementPresenter) : (Int) -> Unit {

    override fun invoke(insertedCount: Int) {
        presenter.view.showSaved()
        presenter.view.close()
    }
}
