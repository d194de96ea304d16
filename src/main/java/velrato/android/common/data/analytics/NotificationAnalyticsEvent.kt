package velrato.android.common.data.analytics

import java.io.Serializable

/**
 * One shown notification, kept with the Intent it opens so a tap can be matched to it.
 * source tells where it came from ("remote" for a pushed message); scheduledAt is null for
 * notifications that were not scheduled on the device.
 */
class NotificationAnalyticsEvent(
    val message: String,
    val deeplink: String,
    val source: String,
    val scheduledAt: Long?,
) : Serializable {

    fun createParams(): AnalyticsParameterBuilder =
        AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_NAME, message)
            add(AnalyticsParameterEvent.SOURCE, source)
            if (deeplink.isNotEmpty()) {
                add(AnalyticsParameterEvent.TARGET_SCREEN, deeplink)
            }
            if (scheduledAt != null) {
                add("scheduled_at", scheduledAt)
            }
        }
}
