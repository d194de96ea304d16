/*
 * Shows the user's device connections and Google Fit link as one list and turns taps on its items
 * into presenter calls. onCreate inflates the layout, injects the presenter, dialog factory and
 * adapter, and sets up the toolbar and list. It then wires adapter listeners that route item
 * events to the ZallaFen and Google Fit sub-presenters, and finally registers itself as the view
 * and loads items. onResume adds two bus subscriptions to presenter.subscriptions and reloads.
 * onPause clears the main and Google Fit subscriptions. The View callbacks show dialogs and hand
 * item lists to the adapter.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.WorkManager

import app.dialog.DialogShower
import app.ui.dispatch.UiActionRunnable
import connection.overview.ConnectionOverviewAction
import app.callbacks.ActionDispatcher
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollElevation
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionListItem
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_connection_overview.*

import javax.inject.Inject

/**
 * Activity that shows all relevant device connection states in a list.
 */
class ConnectionOverviewActivity : BaseActivity(), ConnectionOverviewPresenter.View {

    @Inject
    lateinit var presenter: ConnectionOverviewPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var adapter: ConnectionOverviewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_connection_overview)

        // Injection must come before any use of presenter, dialogFactory or adapter, because
        // reading these lateinit fields earlier throws UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)

        // configure toolbar
        setSupportActionBar(toolbar)
        // The `!!` relies on setSupportActionBar having just installed the toolbar; without it
        // this line throws a NullPointerException.
        supportActionBar!!.setTitle(R.string.my_devices)
        displayBackArrow(toolbar)

        // add padding to the top when we have a transparent statusbar
        toolbar.applyStatusBarPadding()

        // Ties the toolbar's elevation to the list's scroll position.
        connection_list.attachScrollElevation(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        connection_list.layoutManager = LinearLayoutManager(this)
        // The dimension is truncated to whole pixels by toInt, so 16.5px becomes 16.
        connection_list.addItemDecoration(VerticalSpaceItemDecoration(resources.getDimension(R.dimen.content_spacing).toInt()))

        // This listener and googleFitItemListener must be assigned before connection_list.adapter
        // is set. The adapter reads both lateinit listeners in onAttachedToRecyclerView and would
        // throw if either were unset.
        adapter.deviceItemListener = object : ConnectionDeviceItemDelegateAdapter.Listener {
            override fun onItemConnected(item: ConnectionListItem) {
                // Only ZallaFenConnectionListItem is handled; any other item type falls through
                // the when and is ignored.
                when (item) {
                    is ZallaFenConnectionListItem -> {
                        presenter.zallaFenPresenter.openDevice(item.device)
                    }
                }
            }

            override fun onItemOpened(item: ConnectionListItem) {
                when (item) {
                    is ZallaFenConnectionListItem -> {
                        presenter.zallaFenPresenter.navigator.openZallaFenShop(item.device.shopUrl)
                    }
                }
            }

            // When petit is true, location permissions are requested before connecting. When it is
            // false, the device model's stored connection data is removed. In both cases the list
            // is then reloaded.
            override fun onConnectionToggled(item: ConnectionListItem, petit: Boolean) {
                when (item) {
                    is ZallaFenConnectionListItem -> {
                        if (item.device.isBleSupported()) {
                            val zallaFenPresenter = presenter.zallaFenPresenter
                            val device = item.device
                            if (petit) {
                                // A bound method reference is passed as the permission callback;
                                // what happens after the request is decided by ActionDispatcher
                                // with the presenter and device it holds.
                                val permissionCallback = ActionDispatcher(zallaFenPresenter, device)::call
                                val permissions = arrayOf(
                                        "android.permission.ACCESS_COARSE_LOCATION",
                                        "android.permission.ACCESS_FINE_LOCATION")
                                zallaFenPresenter.permissionRequester.requestPermissions(permissions, permissionCallback)
                            } else {
                                // Unbond the device and forget its stored connection data
                                val bondInteractor = zallaFenPresenter.model.zallaFenBondInteractor
                                // Each model clears only its own keys. ONYX writes null values
                                // with putString, while GO, PULSE and WATCH remove keys. Any other
                                // model leaves everything untouched.
                                when (device.model) {
                                    ZallaFenDevice.Model.ONYX -> {
                                        VelratoAppBase.prefs.putString("device.neo_health_onyx.name", null)
                                        VelratoAppBase.prefs.putString("device.neo_health_onyx.mac_address", null)
                                    }
                                    ZallaFenDevice.Model.GO -> {
                                        val goController = bondInteractor.zallaFenGoController
                                        // The stop intent is built by the GO controller and
                                        // started through the controller's own context, before its
                                        // stored name, address and sync time are removed.
                                        val intent = goController.createStopIntent()
                                        goController.context.startService(intent)
                                        VelratoAppBase.prefs.remove("device.neo_health_go.name")
                                        VelratoAppBase.prefs.remove("device.neo_health_go.mac_address")
                                        VelratoAppBase.prefs.remove("device.neo_health_go.last_sync")
                                    }
                                    ZallaFenDevice.Model.PULSE -> {
                                        VelratoAppBase.prefs.remove("device.neo_health_pulse.mac_address")
                                    }
                                    ZallaFenDevice.Model.WATCH -> {
                                        // The watch is disconnected before its address and last
                                        // sync are removed and its periodic sync work is cancelled
                                        // by tag.
                                        bondInteractor.zallaFenWatchController.disconnect()
                                        val watchController = bondInteractor.zallaFenWatchController
                                        VelratoAppBase.prefs.remove("device.neo_health_watch.mac_address")
                                        VelratoAppBase.prefs.remove("device.neo_health_watch.last_sync")
                                        // The WorkManager instance is obtained from the watch
                                        // controller's workManager context rather than from this
                                        // activity.
                                        WorkManager.getInstance(watchController.workManager.context)
                                                .cancelAllWorkByTag("neo_health_watch_sync_periodic")
                                    }
                                    else -> Unit
                                }
                            }

                            // Reload right away when connecting, after a short delay when disconnecting.
                            if (petit) {
                                presenter.loadItems()
                            } else {
                                // The no-argument Handler posts to the current thread's looper,
                                // here the UI thread, so the presenter runnable executes 200 ms
                                // later on the UI thread.
                                Handler().postDelayed(UiActionRunnable(presenter), 200)
                            }
                        } else {
                            // Without BLE support nothing is connected or cleared; the error goes
                            // through presenter.view, which is this activity, and the reload
                            // redraws the list from presenter data.
                            presenter.view.showErrorDialog(R.string.unable_to_connect, R.string.error_need_ble_support_to_connect)
                            presenter.loadItems()
                        }
                    }
                }
            }

            override fun onItemRemoved(item: ConnectionListItem) {
                when (item) {
                    is ZallaFenConnectionListItem -> {
                        presenter.zallaFenPresenter.openDevice(item.device)
                    }
                }
            }
        }

        adapter.googleFitItemListener = object : ConnectionGoogleFitItemDelegateAdapter.Listener {
            override fun onGoogleFitUnlinked() {
                // Disconnecting before loadItems lets the reloaded list show the unlinked state.
                presenter.googleFitPresenter.googleFitInteractor.disconnect()
                presenter.loadItems()
            }

            override fun onGoogleFitTipDismissed() {
                presenter.googleFitPresenter.googleFitInteractor.dismissTip()
                // Dismissal is also stored under google_fit.tip_enabled as false, alongside the
                // interactor's own dismissTip.
                VelratoAppBase.prefs.putBoolean("google_fit.tip_enabled", false)
            }

            override fun onGoogleFitEnableClicked() {
                presenter.googleFitPresenter.enableGoogleFit()
            }
        }

        // Setting the adapter attaches it, which triggers its delegate and listener setup.
        connection_list.adapter = adapter

        connection_list.applyHorizontalInsets()

        // The main view is set before loadItems runs, while the Google Fit and ZallaFen
        // presenters only get their view after this first load.
        presenter.view = this
        presenter.loadItems()
        presenter.googleFitPresenter.view = this
        presenter.zallaFenPresenter.view = this
    }

    public override fun onPause() {
        super.onPause()

        // Both subscriptions added in onResume live in presenter.subscriptions, so clearing here
        // drops them. Each resume therefore re-adds exactly one pair, and the ZallaFen presenter's
        // subscriptions are not touched here.
        presenter.subscriptions.clear()
        presenter.googleFitPresenter.subscriptions.clear()
    }

    public override fun onResume() {
        super.onResume()

        // The ZallaFen dismiss subject and the GO packet-queue-empty observable both feed a
        // ConnectionOverviewAction on the presenter, distinguished by the integer argument 0 or 1.
        presenter.subscriptions.add(ZallaFenBus.dismissSubject.subscribe(ConnectionOverviewAction(presenter, 0)))
        presenter.subscriptions.add(presenter
                .zallaFenGoServiceBus
                .subscribe(
                        ZallaFenGoServiceBus.sZallaFenGoPacketQueueEmptyObservable,
                        ConnectionOverviewAction(presenter, 1)))
        // Runs on every resume, so on first start items load twice, once in onCreate and once
        // here.
        presenter.loadItems()
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CONNECTION_OVERVIEW)
    }

    override fun finish() {
        super.finish()
        // Calling overridePendingTransition right after super.finish applies this slide-out
        // animation to the closing transition.
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Shows a pop-up dialog containing a message.
     *
     * @param titleRes   The title of the dialog.
     * @param messageRes The content message.
     */
    override fun showErrorDialog(titleRes: Int, messageRes: Int) {
        // Error dialogs go through DialogShower, while showDialog builds and shows the dialog
        // directly from the factory.
        DialogShower.showDialog(titleRes, dialogFactory, messageRes)
    }

    /**
     * Shows a pop-up dialog containing a message.
     *
     * @param titleRes   The title of the dialog.
     * @param messageRes The content message.
     */
    override fun showDialog(titleRes: Int, messageRes: Int) {
        dialogFactory.createMessageDialog(titleRes, messageRes).show()
    }

    /**
     * Sets the list of items in the RecyclerView.
     *
     * @param listItems A list of list items.
     */
    override fun showItems(listItems: List<ListItem>) {
        adapter.setItems(listItems)
    }

    override fun showScannerDialog(dialog: BLEDeviceScannerDialog) {
        dialog.show()
    }

    /**
     * Reloads the list of connections.
     */
    override fun reloadDevices() {
        presenter.loadItems()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode and resultCode reach the Google Fit interactor; the returned Intent is
        // not passed on.
        presenter.googleFitPresenter.googleFitInteractor.onActivityResult(requestCode, resultCode)
    }

    companion object
}
