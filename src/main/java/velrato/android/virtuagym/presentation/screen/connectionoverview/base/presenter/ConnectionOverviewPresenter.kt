/*
 * Turns the device model held by the injected device presenter into screen rows and hands them to
 * the view. loadItems reads the club features and user details from that model, keeps the
 * supported devices among four, and appends the Google Fit row. The view property must be assigned
 * before loadItems runs. Each call replaces the whole list through one showItems call rather than
 * patching it.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter.GoogleFitConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import javax.inject.Inject

/**
 * The connections screen: the supported devices (scale, band, heart-rate sensor and watch), then Google
 * Fit where it is available. The device and Google Fit parts have presenters of their own.
 */
class ConnectionOverviewPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var zallaFenPresenter: ZallaFenConnectionOverviewPresenter

    @Inject
    lateinit var googleFitPresenter: GoogleFitConnectionOverviewPresenter

    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var zallaFenBus: ZallaFenBus

    @Inject
    lateinit var zallaFenGoServiceBus: ZallaFenGoServiceBus

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun loadItems() {
        val model = zallaFenPresenter.model
        val clubFeatures = model.clubFeatures
        // Both flags are computed once and passed to every device row, so all device rows share
        // the same values.
        val isCoachingApp = model.userDetails.hasCoachingFeatures()
        val isAffiliate = clubFeatures.hasZallaFenAffiliateClubShopLink()
        val items = mutableListOf<ListItem>()
        // The order is fixed as listed. For example, if only the pulse and watch are supported,
        // the rows are pulse, watch, then Google Fit if available.
        listOf(model.onyx, model.go, model.pulse, model.watch).filter { it.isSupported }.forEach { device ->
            items.add(ZallaFenConnectionListItem(device, isAffiliate, isCoachingApp))
        }
        // Google Fit always comes after all devices and is left out when unavailable.
        if (googleFit.isAvailable()) {
            items.add(GoogleFitConnectionListItem(googleFit))
        }
        // An empty list is still shown when no device is supported and Google Fit is unavailable.
        view.showItems(items)
    }

    /**
     * In this file only showItems is called on the view.
     */
    interface View {
        fun showErrorDialog(titleRes: Int, messageRes: Int)
        fun showDialog(titleRes: Int, messageRes: Int)
        fun showItems(listItems: List<ListItem>)
        fun showScannerDialog(dialog: BLEDeviceScannerDialog)
        fun reloadDevices()
    }
}
