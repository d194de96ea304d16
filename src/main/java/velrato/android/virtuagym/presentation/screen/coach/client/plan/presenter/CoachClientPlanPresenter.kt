package velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction
import javax.inject.Inject

/**
 * The selected client's plan tab: the client's diary by day. The diary shows the active user, who
 * is the selected client for a coach; pull-to-refresh syncs the client.
 */
class CoachClientPlanPresenter @Inject constructor() : Presenter() {

    interface View {
        fun reloadDay()
        fun stopRefreshing()
    }

    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var syncBus: SyncBus

    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    fun listenToSyncs() {
        subscriptions.add(syncBus.subscribeToSyncFinished(object : CoachClientSyncFinishedAction() {
            override fun onSyncFinished() {
                view.stopRefreshing()
                view.reloadDay()
            }
        }))
        subscriptions.add(syncBus.subscribeToSyncFailed { view.stopRefreshing() })
    }

    fun stopListeningToSyncs() {
        subscriptions.clear()
    }
}
