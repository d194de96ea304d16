/*
 * Coordinates the home screen. It builds the navigation FAB items from club features, turns
 * activity editor and browser results into calendar redirects, starts gym Wi-Fi and virtual
 * cycling connects from deep link events, and queues ZallaFen device syncs. Dependencies arrive by
 * field injection and the View is assigned from outside, so both must be set before any method
 * here runs. Results and connect outcomes end in calls on View, and the listener classes reach
 * back into the presenter's view and resourceRetriever. isViewActive records whether
 * showNavigationItems has run since the last onViewPaused.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoController
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatch
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchWorkManager
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchWorker
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.data.location.LocationSettingsBus
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling.VirtualCyclingController
import velrato.android.virtuagym.domain.wifi.meraki.MerakiWifiInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.weekschedule.model.GalleLioBus
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HomePresenter @Inject constructor() : Presenter() {
    /**
     * Collects the deep link subscriptions made in subscribeToDeeplinks so they can be released as
     * one group.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Each lateinit field throws UninitializedPropertyAccessException if it is read before
     * injection. Several of these fields are also read by the listener classes and by
     * BackgroundSyncFailureHandler.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var zallaFenGoController: ZallaFenGoController
    @Inject lateinit var qrScannerResultHandler: QrScannerResultHandler
    @Inject lateinit var virtualCyclingController: VirtualCyclingController
    @Inject lateinit var deeplinkBus: DeeplinkBus
    @Inject lateinit var zallaFenWatch: ZallaFenWatch
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var zallaFenWatchWorkManager: ZallaFenWatchWorkManager
    @Inject lateinit var locationSettingsBus: LocationSettingsBus
    @Inject lateinit var zallaFenGo: ZallaFenGo
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var zallaFenPulse: ZallaFenPulse
    @Inject lateinit var navigationFabInteractor: NavigationFabInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var foodAppNavigator: FoodAppNavigator
    @Inject lateinit var merakiWifiInteractor: MerakiWifiInteractor

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var activityBrowserResultSimpleHelper: ActivityBrowserResultSimpleHelper
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor
    @Inject lateinit var proIabInteractor: ProIabInteractor
    @Inject lateinit var galleLioBus: GalleLioBus
    @Inject lateinit var googleFitSyncTask: GoogleFitSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask

    /**
     * Built on first use from the injected context, so context must be set before
     * queueZallaFenSync first runs.
     */
    private val bluetoothEnabler: BluetoothEnabler by lazy { BluetoothEnabler(context) }

    /**
     * Assigned by the screen. The listeners and the result methods call it directly, so it must be
     * set before they fire.
     */
    lateinit var view: View

    /**
     * Becomes true in showNavigationItems and false in onViewPaused, and only this class can
     * change it.
     */
    var isViewActive: Boolean = false
        private set

    /**
     * Makes two independent checks, one for the Go device and one for the watch, so either, both
     * or neither sync may start on a call.
     */
    internal fun queueZallaFenSync() {
        // All three conditions must hold. History is requested from the Go's last sync time before
        // the device is started.
        if (zallaFenGo.isSupported && zallaFenGo.hasName() && bluetoothEnabler.isEnabled) {
            zallaFenGoController.requestActivityHistory(zallaFenGo.getLastSyncTime())
            zallaFenGoController.startDevice()
        }

        val now = Timestamp.now()
        // The watch syncs only when more than 60000 ms have passed since lastSyncTimestamp. For
        // example, 45000 ms since the last sync enqueues nothing, while 61000 ms enqueues work.
        val showSyncButton = now.getMillis() - zallaFenWatch.lastSyncTimestamp.getMillis() > 60000
        if (zallaFenWatch.name.isNotEmpty() && showSyncButton) {
            // KEEP with the unique name SyncType.DEFAULT.key drops this request while work under
            // that name is still pending or running, so repeated calls do not stack syncs.
            WorkManager.getInstance(zallaFenWatchWorkManager.context).enqueueUniqueWork(
                SyncType.DEFAULT.key, ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(ZallaFenWatchWorker::class.java)
                    .addTag("neo_health_watch_sync_once")
                    .build()
            )
        }
    }

    /**
     * The Wi-Fi and virtual cycling listeners drive showConnecting, showError, showMessage and
     * showConnected. The result and redirect methods drive showCalendar and dismissProgress.
     */
    interface View {
        fun showConnecting(message: String)
        fun showError(message: String)
        fun showMessage(message: String)
        fun showConnected()
        fun dismissProgress()
        fun showEmptyState()
        fun isReady(): Boolean
        fun getLastActivityTimestamp(): Timestamp?
        fun getCommunityFragment(): HomeCommunityFragment?
        fun showNavigationFab(showableNavigationItems: MutableList<NavigationItem>)
        fun showCalendar(data: CalendarWidget.RedirectData)
        fun hideLoading()
        fun onPause2()
    }

    fun onActivityDetailResult(requestCode: Int, data: Intent?) {
        // Does nothing when data is null. The editable-data extra is cast without a check, so a
        // missing extra or one of another type throws.
        if (data != null && requestCode == Activity.RESULT_OK) {
            view.dismissProgress()
            val intentExtraEditableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
            // An activity without a day is saved against the current time.
            val signUpTime = intentExtraEditableData.activity.day ?: Timestamp.now()

            // Saving suspends, so it runs on the presenter's scope. The calendar redirect happens
            // only after save returns, and a null dateTime on the saved result throws at the !!
            // operator.
            scope.launch {
                editableDataSaveInteractor.save(intentExtraEditableData, signUpTime, null).let {
                    redirectToCalendar(DiaryModifiedActivitiesData(it.dateTime!!, 8, 1))
                }
            }
        }
    }

    /** The gym Wi-Fi and virtual cycling deep links connect from here; the view shows the state. */
    fun subscribeToDeeplinks() {
        // Listens on the class-level DeeplinkBus subjects, not on the injected deeplinkBus. Each
        // call adds new subscriptions, so calling it twice makes every event start two connects,
        // each with its own listener.
        subscriptions.add(DeeplinkBus.merakiWifiEvent.subject.subscribe { merakiWifiInteractor.connect(MerakiWifiConnectListener(this)) })
        subscriptions.add(DeeplinkBus.virtualCyclingEvent.subject.subscribe { virtualCyclingController.connect(VirtualCyclingConnectListener(this)) })
    }

    /**
     * Dismisses progress before showing the calendar, whereas redirectToCalendar leaves progress
     * as it is.
     */
    fun showCalendarRedirect(data: CalendarWidget.RedirectData) {
        view.dismissProgress()
        view.showCalendar(data)
    }

    fun onViewPaused() {
        // The view is marked inactive before the pause is forwarded, so isViewActive is already
        // false while onPause2 runs.
        isViewActive = false
        view.onPause2()
    }

    fun showNavigationItems() {
        isViewActive = true

        // Items are added in a fixed order, and that order is what the view receives. With no
        // feature enabled, an empty list is still sent. For example, a non-fitness club with only
        // nutrition enabled and no supported device gets [NUTRITION].
        val navigationItemList = mutableListOf<NavigationItem>()
        // Schedule stays hidden for users with coaching features even when the club enables it.
        if (navigationFabInteractor.clubFeatures.isScheduleEnabled && !navigationFabInteractor.userDetails.hasCoachingFeatures()) {
            navigationItemList.add(NavigationItem.SCHEDULE)
        }
        if (navigationFabInteractor.clubFeatures.isAnyPlanEnabled) {
            navigationItemList.add(NavigationItem.WORKOUTS)
        }
        if (!navigationFabInteractor.clubFeatures.isNonFitness) {
            navigationItemList.add(NavigationItem.ACTIVITIES)
        }
        if (navigationFabInteractor.clubFeatures.isProgressTrackerEnabled) {
            navigationItemList.add(NavigationItem.PROGRESS)
        }
        if (navigationFabInteractor.clubFeatures.isNutritionEnabled) {
            navigationItemList.add(NavigationItem.NUTRITION)
        }
        if (navigationFabInteractor.clubFeatures.isQrCodesEnabled && !navigationFabInteractor.isDisabled) {
            navigationItemList.add(NavigationItem.QR_SCANNER)
        }
        // Device support is read through navigationFabInteractor, not through the presenter's own
        // zallaFenGo and zallaFenPulse fields.
        if (navigationFabInteractor.zallaFenGo.isSupported || navigationFabInteractor.zallaFenPulse.isSupported) {
            navigationItemList.add(NavigationItem.HEART_RATE)
        }
        view.showNavigationFab(navigationItemList)
    }

    /**
     * A null data returns without touching the view. isAddedUsingWearable defaults to false and is
     * carried into the RedirectData.
     */
    fun redirectToCalendar(data: DiaryModifiedActivitiesData?, isAddedUsingWearable: Boolean = false) {
        if (data == null) {
            return
        }

        val redirectData = CalendarWidget.RedirectData(data, isAddedUsingWearable)

        view.showCalendar(redirectData)
    }
}
