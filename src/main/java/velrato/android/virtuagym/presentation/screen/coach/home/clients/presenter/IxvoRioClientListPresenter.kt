package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

import android.Manifest
import android.net.Uri
import app.rx.dispatch.CallbackDispatcher
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.findAllForClub
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import javax.inject.Inject

/**
 * The coach's clients in the user's club. A client is added by hand or from the phone's contacts,
 * as long as the club's coach membership allows another client.
 */
class IxvoRioClientListPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showClients(clients: List<CoachClient>)
        fun showEmptyState()
        fun hideEmptyState()
        fun stopRefreshing()
        fun showClientLimitReached(maxClients: Int)
    }

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var coachMembershipInteractor: CoachMembershipInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var contactRetriever: ContactRetriever

    lateinit var view: View

    private var clientCount = 0
    private val subscriptions = CompositeSubscription()

    /** Clients sorted by name; the list is shown again after each sync (the login sync brings the clients too). */
    fun loadClients() {
        presenterScope.launch {
            val clients = coachClientRepository.findAllForClub(userDetails.clubId).sortedBy { it.fullName.lowercase() }
            clientCount = clients.size
            view.showClients(clients)
            if (clients.isEmpty()) view.showEmptyState() else view.hideEmptyState()
        }
    }

    fun listenToSyncs() {
        subscriptions.add(syncBus.subscribeToSyncFinished(object : OnSyncFinishedAction() {
            override fun onSyncFinished() {
                view.stopRefreshing()
                loadClients()
            }
        }))
        subscriptions.add(syncBus.subscribeToSyncFailed { view.stopRefreshing() })
    }

    fun stopListeningToSyncs() {
        subscriptions.clear()
    }

    fun onSwipeToRefresh() {
        syncWorkerManager.startSync(FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type)
    }

    /** The client becomes the selected client, whose detail screen opens. */
    fun onClientClicked(client: CoachClient) {
        coachClientDataMapper.saveSelectedCoachClient(client)
        navigator.openBriroTo(false, false)
    }

    /** Runs [action] when the membership allows one more client, else tells the coach the limit. */
    fun performAddClientAction(action: Runnable) {
        val maxClients = coachMembershipInteractor.getMaxClients()
        if (clientCount < maxClients) {
            action.run()
        } else {
            view.showClientLimitReached(maxClients)
        }
    }

    fun openAddClient() {
        navigator.openAddClient(null)
    }

    /** Asks for the contacts permission; once granted, the phone's contact picker opens. */
    fun pickContact() {
        val callback = CallbackDispatcher(this)
        permissionRequester.requestPermission(Manifest.permission.READ_CONTACTS) { callback.call(it) }
    }

    /** Opens the add-client screen filled in with the picked contact. */
    fun onContactPicked(contactUri: Uri) {
        navigator.openAddClient(contactRetriever.getContactDetails(contactUri))
    }
}
