package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import android.app.Dialog
import app.callbacks.ActionDispatcher
import app.rx.dispatch.CallbackDispatcher
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The stored check-in barcodes, the last added first; without any the create screen opens. The
 * selected one (the first, unless the user picks another) can be deleted after a warning.
 */
class CheckInBarcodesPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var checkInBarcodeDataMapper: CheckInBarcodeDataMapper

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    var selectedBarcode: CheckInBarcode? = null

    fun refresh() {
        subscriptions.add(
            checkInBarcodeDataMapper.findAll()
                .applyDefaultSchedulers()
                .subscribe(CallbackDispatcher(this)) { Logger.logException(it) }
        )
    }

    fun showDeleteCheckinBarcodeWarningDialog() {
        val barcode = selectedBarcode ?: return
        view.showDeleteWarning(barcode)
    }

    /** Deletes [barcode]; the list is read again once it is gone and [dialog] closes. */
    fun deleteBarcode(barcode: CheckInBarcode, dialog: Dialog?) {
        if (selectedBarcode == barcode) {
            selectedBarcode = null
        }
        subscriptions.add(
            checkInBarcodeDataMapper.delete(barcode)
                .applyDefaultSchedulers()
                .subscribe(ActionDispatcher(dialog, this)) { Logger.logException(it) }
        )
    }

    interface View {
        fun showBarcodes(barcodes: List<CheckInBarcode>)
        fun showDeleteWarning(barcode: CheckInBarcode)
    }
}
