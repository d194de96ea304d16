/*
 * Drives the selected client's account tab. listenToCoachClientChanges subscribes to the sync bus:
 * a finished client sync stops the pull-to-refresh spinner and refreshes the product card, while a
 * failed sync only stops the spinner. stopListeningToCoachClientChanges drops both subscriptions.
 * Pull-to-refresh starts the selected client sync worker when there is a connection. Unsubscribing
 * goes from the card tap, through a dialog, to a coroutine that calls the server, deletes the
 * local client and closes the screen. Failures end in one of three error views.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.await
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * The selected client's account tab: refreshes the client's cards after a sync and lets staff who
 * may edit members unsubscribe the client from the club.
 */
class CoachClientAccountPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showUnsubscribeCard()
        fun showTabTip(tabExplanation: String)
        fun refreshProductCard()
        fun showUnsubscribeFinancialLinkError()
        fun showLoading()
        fun hideLoading()
        fun showUnsubscribeDialog()
        fun showServerTimeoutError()
        fun showNetworkRequiredDialog()
        fun finish()
        fun stopRefreshing()
    }

    @Inject lateinit var memberPermissionsRepository: MemberPermissionsRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var coachClientRequester: CoachClientRequester
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    fun listenToCoachClientChanges() {
        // Each call adds two more subscriptions, so it must be paired with
        // stopListeningToCoachClientChanges to keep one of each.
        subscriptions.add(syncBus.subscribeToSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                view.stopRefreshing()
                view.refreshProductCard()
            }
        }))
        // A failed sync only stops the spinner; no error is shown.
        subscriptions.add(syncBus.subscribeToSyncFailed { view.stopRefreshing() })
    }

    fun stopListeningToCoachClientChanges() {
        subscriptions.clear()
    }

    /** The tip shows until the coach dismisses it. */
    fun showTabTipIfNecessary() {
        // Defaults to true, so the tip shows while the key has never been written.
        if (VelratoAppBase.prefs.getBoolean(TAB_TIP_KEY, true)) {
            view.showTabTip(resourceRetriever.getString(R.string.account_tab_tip_explanation))
        }
    }

    fun userHasPermissionToEditMembers(): Boolean =
        memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)

    fun onPullToRefresh() {
        // Offline, the spinner the pull started is stopped at once, since no sync will come to
        // finish it.
        if (networkDetector.hasConnection()) {
            syncWorkerManager.startSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        } else {
            view.stopRefreshing()
            view.showNetworkRequiredDialog()
        }
    }

    fun userTappedUnsubscribeCard() {
        // Checked before the dialog only; the request itself can still fail, and that is handled
        // in onUnsubscribeClickedFromDialog.
        if (networkDetector.hasConnection()) {
            view.showUnsubscribeDialog()
        } else {
            view.showNetworkRequiredDialog()
        }
    }

    /**
     * Unsubscribes the selected client from the club and drops them from this device; the server
     * refuses (409) while the client is tied to payments.
     */
    fun onUnsubscribeClickedFromDialog() {
        // Shown before the coroutine starts and hidden on both the success and the failure path.
        view.showLoading()
        presenterScope.launch {
            try {
                // A missing selection throws into the catch below and ends as the network dialog.
                val client = coachClientRepository.getSelectedClient() ?: throw IllegalStateException("No coach client selected")
                coachClientRequester.unsubscribe(client).await()
                // Runs only after the server has accepted; a client without a localMemberId has
                // nothing stored to delete.
                client.localMemberId?.let { coachClientDataMapper.delete(it).await() }
                view.hideLoading()
                view.finish()
            } catch (e: Throwable) {
                Logger.logException(e)
                view.hideLoading()
                when {
                    // Checked in this order: an HTTP 409 first, then a timeout thrown directly or
                    // wrapped one level deep. For example, an exception whose cause is a
                    // SocketTimeoutException shows the timeout error, and any other failure shows
                    // the network dialog.
                    e is HttpError && e.response.statusCode == 409 -> view.showUnsubscribeFinancialLinkError()
                    e is SocketTimeoutException || e.cause is SocketTimeoutException -> view.showServerTimeoutError()
                    else -> view.showNetworkRequiredDialog()
                }
            }
        }
    }

    companion object {
        /**
         * The preference read by showTabTipIfNecessary.
         */
        private const val TAB_TIP_KEY = "coach.tab_tip_coach_account_enabled"
    }
}
