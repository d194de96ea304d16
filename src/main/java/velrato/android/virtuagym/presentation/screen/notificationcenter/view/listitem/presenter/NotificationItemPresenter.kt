/*
 * Holds the state of one notification row: the holder sets view and item, and the injected data
 * mapper and deeplink handler sit beside them with a subscription container.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import javax.inject.Inject

/** One notification row: tapping it marks it read and opens what it points to. */
class NotificationItemPresenter @Inject constructor() {

    interface View {
        fun showAsRead()
    }

    @Inject lateinit var notificationDataMapper: NotificationDataMapper
    @Inject lateinit var deeplinkHandler: DeeplinkHandler

    lateinit var view: View
    /**
     * Set again on each bind, because the holder that owns this presenter is reused for other
     * notifications.
     */
    lateinit var item: Notification

    val subscriptions = CompositeSubscription()
}
