/*
 * Runs a coach's two client activation flows against a view. sendInvitation and
 * requestActivationLink both start a coach-clients sync and wait on syncBus for it to finish.
 * After the sync, the first sends the activation email and shows the client's email. The second
 * generates an activation link and, because activationConfirmed is set, opens it in a web view.
 * syncSubscriptions holds the pending sync listeners and is cleared at the start of each flow, so
 * one flow's listener replaces the other's. onResume loads the selected client into coachClient,
 * which the invitation flow checks, and view must be assigned before any flow starts.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.content.Intent
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.CoachClientActivationInteractor

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class ActivateCoachClientPresenter @Inject constructor() : Presenter() {

    /**
     * hideLoading ends loading on outcomes that stay on this screen; dismissLoading is called only
     * just before the web view is opened.
     */
    interface View {
        fun showLoading()
        fun showError(error: Throwable)
        fun showNoNetwork()
        fun showActivationUnavailable()
        fun showActivationLink(link: String)
        fun hideLoading()
        fun dismissLoading()
    }

    @Inject lateinit var coachClientActivationInteractor: CoachClientActivationInteractor
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var activateClientBus: ActivateClientBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator

    lateinit var view: View
    /**
     * Null until onResume's load succeeds; while it is null, sendInvitation skips the activatable
     * check and shows no email.
     */
    var coachClient: CoachClient? = null

    var subscriptions = CompositeSubscription()
    var syncSubscriptions = CompositeSubscription()

    /** Set once the coach accepted the activation prompt: the next link opens the activation page. */
    private var activationConfirmed = false

    /**
     * The member id comes from userDetails, not from coachClient. On success the link is opened
     * only when activationConfirmed is set; otherwise loading just ends. On error, an
     * ActivationUnavailableException shows the unavailable state and any other error is shown as
     * is; loading ends in both cases.
     */
    fun generateActivationLink() {
        val coachClientMemberId = userDetails.selectedCoachClientMemberId
        view.showLoading()
        subscriptions.add(coachClientActivationInteractor.retrieveActivationLink(coachClientMemberId)
                .subscribe({ invite ->
                    if (activationConfirmed) openActivation(invite) else view.hideLoading()
                }, { error ->
                    if (error is CoachClientActivationInteractor.ActivationUnavailableException) {
                        view.showActivationUnavailable()
                    } else {
                        view.showError(error)
                    }
                    view.hideLoading()
                }))
    }

    fun sendInvitation() {
        syncSubscriptions.clear()
        if (networkDetector.isConnected()) {
            coachClient?.let {
                // Checked only when a client is loaded; a client that is not activatable stops the
                // flow before any sync starts.
                if (!it.isActivatable()) {
                    view.showActivationUnavailable()
                    return
                }
            }
            syncSubscriptions.add(syncBus.subscribeToSyncFinished(object : CoachClientsSyncFinishedAction() {
                override fun onSyncFinished() {
                    syncSubscriptions.add(coachClientActivationInteractor.sendActivationEmail()
                            .subscribe({ coachClient?.email?.let { view.showActivationLink(it) } }) {
                                view.showError(it)
                            })
                }
            }))
            // Goes into subscriptions, not syncSubscriptions, so the clear at the top of the next
            // call leaves it in place.
            subscriptions.add(syncBus.subscribeToSyncFailed { view.hideLoading() })
            syncCoachClients()
        } else {
            view.showNoNetwork()
        }
    }

    fun syncCoachClients() {
        view.showLoading()
        // The result arrives only through the syncBus listeners that the caller registered.
        syncWorkerManager.startSync(FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type)
    }

    /** Keeps the selected client, which the activation checks read. */
    fun onResume() {
        subscriptions.add(coachClientRepository.findSelectedCoachClient().applySchedulers()
                .subscribeOnSuccess(LoadSelectedClientSubscription(this)))
    }

    /** Syncs the coach's clients first, so the link is made for the client as the server has them. */
    fun requestActivationLink() {
        // Set before the sync so that generateActivationLink opens the page; openActivation resets
        // it, and when offline it stays set.
        activationConfirmed = true
        syncSubscriptions.clear()
        if (networkDetector.isConnected()) {
            syncSubscriptions.add(syncBus.subscribeToSyncFinished(GenerateActivationLinkWhenSyncFinished(this)))
            syncCoachClients()
        } else {
            view.showNoNetwork()
        }
    }

    /**
     * Resets the flag first, so a later link generation only ends loading unless the coach
     * confirms again.
     */
    private fun openActivation(link: String) {
        activationConfirmed = false
        view.dismissLoading()
        val intent = Intent(navigator.activity, ActivateCoachClientWebViewActivity::class.java)
        intent.putExtra(ActivateCoachClientWebViewActivity.EXTRA_ACTIVATION_LINK, link)
        // Request code 10 tells this web view's result apart from others.
        navigator.startActivityForResultWithTransition(intent, 10, null)
    }

    fun unbindSubscriptions() {
        subscriptions.clear()
        syncSubscriptions.clear()
    }
}
