/*
 * Loads the user's notifications through the Retrofit NotificationApi and maps the result array of
 * the response to Notification models.
 */
package velrato.android.virtuagym.domain.api.notification.requester

import rx.Single
import javax.inject.Inject
import velrato.android.common.data.api.toApiResponse
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.notification.NotificationApi
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper

/**
 * The user's in-app notifications, for the notification sync.
 */
class NotificationRequester @Inject constructor() {

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    @Inject
    lateinit var mapper: NotificationMapper

    /**
     * No parameters are sent, so the endpoint alone decides which notifications come back. The
     * mapping runs inside the Single once it is subscribed.
     */
    fun getNotifications(): Single<List<Notification>> =
        fitnessApiClient.create(NotificationApi::class.java).getNotifications().toApiResponse().map { mapper.fromJson(it.getResultArray()) }
}
