/*
 * Lists the stored notifications and refreshes them through a sync. loadNotifications reads the
 * notification table inside a Single and hands the result to a CallbackDispatcher on this
 * presenter. syncNotifications starts the notification sync and then either reloads the list or
 * hides the refresh indicator.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.presenter

import app.rx.dispatch.CallbackDispatcher
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.handleSyncResult
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The notification center: the stored notifications, newest first; a sync fetches new ones and
 * shows the list again.
 */
class NotificationCenterPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showNotifications(notifications: List<Notification>)
        fun setEmptyStateVisible(visible: Boolean)
        fun hideRefreshIndicator()
    }

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var notificationMapper: NotificationMapper
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Must be set before a sync finishes, since the failure callback hides the refresh indicator
     * through it.
     */
    lateinit var view: View

    /**
     * Every loadNotifications call adds one subscription here; the owner of the presenter clears
     * them.
     */
    val subscriptions = CompositeSubscription()

    fun loadNotifications() {
        // Selects all columns of the notification table, newest timestamp first.
        val query = SqlQueryBuilder().selectAll().from(NotificationDataMapper.TABLE).orderBy("timestamp DESC").build()
        subscriptions.add(
            Single.fromCallable {
                // The query runs only once the Single is subscribed, on the schedulers set by
                // applySchedulers; use closes the cursor even if mapping a row throws.
                query.execute(DatabaseHolder.database).use { cursor ->
                    val notifications = mutableListOf<Notification>()
                    // An empty table ends the loop at once and yields an empty list.
                    while (cursor.moveToNext()) {
                        notifications.add(notificationMapper.fromCursor(cursor))
                    }
                    notifications
                }
            }.applySchedulers().subscribe(CallbackDispatcher(this))
        )
    }

    /** The list is shown again when the sync succeeds; a failed sync leaves it as it is. */
    fun syncNotifications() {
        // The first callback reloads from the database; the second only hides the indicator.
        syncWorkerManager.startSync(FitnessSyncWorkerType.NOTIFICATION_SYNC.type)
            .handleSyncResult({ loadNotifications() }, { view.hideRefreshIndicator() })
    }
}
