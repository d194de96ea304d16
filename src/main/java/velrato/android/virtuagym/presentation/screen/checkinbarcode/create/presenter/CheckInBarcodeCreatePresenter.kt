/*
 * Saves a check-in barcode for its view. saveBarcode stores it through the data mapper with the
 * app's default schedulers and hands success to a dispatcher built from this presenter. Any
 * error's message, possibly null, goes to view.showError. The view must be set before saving, and
 * it clears the subscriptions when destroyed.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter

import app.rx.dispatch.CallbackDispatcher
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor
import javax.inject.Inject

/** Adds a check-in barcode; once stored the screen closes with RESULT_OK. */
class CheckInBarcodeCreatePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var checkInBarcodeCreateInteractor: CheckInBarcodeCreateInteractor

    @Inject
    lateinit var checkInBarcodeDataMapper: CheckInBarcodeDataMapper

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun saveBarcode(barcode: CheckInBarcode) {
        subscriptions.add(
            checkInBarcodeDataMapper.save(barcode)
                .applyDefaultSchedulers()
                .subscribe(CallbackDispatcher(this)) { view.showError(it.message) }
        )
    }

    /**
     * What the screen supplies: the typed barcode, an optional label, and a way to report errors.
     * showError accepts a null message.
     */
    interface View {
        fun getBarcode(): String
        fun getName(): String?
        fun showError(message: String?)
    }
}
