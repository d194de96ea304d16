package velrato.android.common.presentation.widget.card.progress.presenter

/** Reloads the card once a value logged from it has been saved. */
class ValueDialogListener(private val presenter: ProgressCardPresenter) : BodyMetricDialogPresenter.Listener {

    override fun onBodyMetricSaved() {
        // The card's measurements are cached; the new one is read only once the cache is cleared.
        presenter.model.detailInteractor.graphCache.clear()
        presenter.reloadData()
    }
}
