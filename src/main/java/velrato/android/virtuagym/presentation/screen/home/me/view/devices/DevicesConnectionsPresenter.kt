/*
 * Builds the list of active device and service connections for the Me tab and passes it to its
 * View. loadConnections gathers candidate rows from the three zallaFenModel devices and googleFit.
 * It keeps only the connected ones and chooses between showConnections and showNoConnections.
 * navigator exposes just the way to the connections overview.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices

import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IConnectionDevicesNavigator
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionListItem
import javax.inject.Inject

/**
 * The Me tab's devices block: the connections that are active now, and a way to the connections
 * screen.
 */
class DevicesConnectionsPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var appNavigator: Navigator
    @Inject lateinit var zallaFenModel: ZallaFenConnectionOverviewModel
    @Inject lateinit var googleFit: GoogleFit

    lateinit var view: View

    /**
     * A new DevicesNavigator wrapping the injected Navigator is made on every call.
     */
    fun navigator(): DevicesNavigator = DevicesNavigator(appNavigator)

    /** Shows the connected devices and services; with none connected the empty state is shown. */
    fun loadConnections() {
        val clubFeatures = zallaFenModel.clubFeatures
        val isCoachingApp = zallaFenModel.userDetails.hasCoachingFeatures()
        val isAffiliate = clubFeatures.hasZallaFenAffiliateClubShopLink()
        val items = mutableListOf<ConnectionListItem>()
        // Unsupported devices get no row; each supported one carries the affiliate shop flag and
        // whether the user has coaching features.
        listOf(zallaFenModel.onyx, zallaFenModel.go, zallaFenModel.pulse).filter { it.isSupported }.forEach { device ->
            items.add(ZallaFenConnectionListItem(device, isAffiliate, isCoachingApp))
        }
        if (googleFit.isAvailable()) {
            items.add(GoogleFitConnectionListItem(googleFit))
        }
        // Example: if onyx and pulse are supported, only pulse is connected and googleFit is
        // unavailable, two rows are built and one is shown.
        val connected = items.filter { it.isConnected }
        if (connected.isEmpty()) view.showNoConnections() else view.showConnections(connected)
    }

    /** Narrow navigation for the devices block: every entry leads to the connections screen. */
    class DevicesNavigator(private val navigator: IConnectionDevicesNavigator) {
        /**
         * openConnectionOverview is the only navigator call the devices block can reach.
         */
        fun openDeviceConnections() = navigator.openConnectionOverview()
    }

    interface View {
        fun showConnections(items: List<ConnectionListItem>)
        fun showNoConnections()
    }
}
