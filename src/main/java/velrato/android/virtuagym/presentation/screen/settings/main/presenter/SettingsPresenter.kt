/*
 * Drives the main settings screen's sync row and its logout. onViewCreated and onResume show
 * either the syncing state or the last-sync time; onResume also subscribes to the sync bus, so
 * start, finish and error events update the subtitle and the animation, with the three
 * subscriptions kept in compositeSubscription. A finished sync stores the current time as the last
 * sync before the subtitle is redrawn. logout runs in presenterScope and closes the screen only
 * after the session has ended. view must be set before any of these calls, as it is lateinit.
 */
package velrato.android.virtuagym.presentation.screen.settings.main.presenter

import android.text.format.DateUtils
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The settings main screen: the state of the full sync (running, last finished, failed), a sync
 * started by hand, and the logout.
 */
class SettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    val compositeSubscription = CompositeSubscription()

    lateinit var view: View

    fun onViewCreated() {
        showSyncStatus()
    }

    /** Follows the sync bus while the screen is shown; the screen clears it on pause. */
    fun onResume() {
        // A sync that began before these subscriptions exist will not reach them as a started
        // event, so its state is read from the worker manager here.
        if (syncWorkerManager.isRunning(SyncType.DEFAULT)) {
            view.startSyncAnimation()
            view.showSyncSubtitle(resourceRetriever.getString(R.string.sync_status_syncing))
        } else {
            showSyncStatus()
        }
        compositeSubscription.add(syncBus.subscribeToSyncStarted {
            view.startSyncAnimation()
            view.showSyncSubtitle(resourceRetriever.getString(R.string.sync_status_syncing))
        })
        compositeSubscription.add(syncBus.subscribeToSyncFinished(object : OnSyncFinishedAction() {
            override fun onSyncFinished() {
                // The time is stored first so that showSyncStatus reads it and shows the sync that
                // just finished rather than the one before.
                VelratoAppBase.instance.setLastSync(LAST_SYNC_TAG, System.currentTimeMillis())
                view.resetSyncAnimation()
                showSyncStatus()
            }
        }))
        compositeSubscription.add(syncBus.subscribeToSyncError { message ->
            view.resetSyncAnimation()
            view.showSyncError(message)
        })
    }

    fun onSyncSettingsClicked() {
        // The animation starts at once, before the sync bus reports that the sync started.
        view.startSyncAnimation()
        syncWorkerManager.startSync(SyncType.DEFAULT)
    }

    /** Ends the session, then opens the access screen in a new task. */
    fun logout() {
        view.showLoggingOutDialog()
        presenterScope.launch {
            // Hiding the dialog, opening the access screen and finishing all wait inside the
            // coroutine until this logout returns.
            sessionHandler.logout()
            view.hideLoggingOutDialog()
            navigator.openCoachingOrCmaAccess(null, false)
            view.finish()
        }
    }

    private fun showSyncStatus() {
        val lastSync = VelratoAppBase.instance.getLastSync(LAST_SYNC_TAG)
        // Example: a stored time of 0 gives the never-synced text; a positive time in milliseconds
        // becomes a relative phrase, such as one for five minutes ago, placed into the last-synced
        // string.
        val status = if (lastSync > 0) {
            resourceRetriever.getString(R.string.settings_last_synced, DateUtils.getRelativeTimeSpanString(lastSync).toString())
        } else {
            resourceRetriever.getString(R.string.settings_never_synced)
        }
        view.showSyncSubtitle(status)
    }

    interface View {
        fun showLoggingOutDialog()
        fun hideLoggingOutDialog()
        fun showLogoutConfirmation()
        fun showSyncSubtitle(status: CharSequence)
        fun showSyncError(status: String)
        fun showSyncInProgressMessage()
        fun startSyncAnimation()
        fun resetSyncAnimation()
        fun finish()
    }

    companion object {
        /** The last-sync tag of the full sync, the one a logout clears. */
        const val LAST_SYNC_TAG = ""
    }
}
