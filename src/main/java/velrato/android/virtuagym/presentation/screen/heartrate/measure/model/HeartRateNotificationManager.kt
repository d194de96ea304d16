/*
 * Posts and removes the single ongoing workout notification of a heart-rate measurement. Each
 * update builds a new notification under the same fixed id, which replaces the one shown.
 * `clearNotification` cancels that id. `context` is field-injected, so both calls need injection
 * to have run first.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import android.app.NotificationManager
import android.content.Context
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.notification.NotificationType
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The ongoing notification of a heart rate measurement: the activity, the last reading and the
 * elapsed time.
 */
class HeartRateNotificationManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * With no duration the text ends at the bpm value. Otherwise " · " and the elapsed time are
     * appended, e.g. 75 seconds gives "01:15" through `DateUtils.formatElapsedTime`.
     */
    fun updateHeartRate(activityInfo: ActivityInfo, heartRate: Int, elapsedTime: Duration?) {
        val elapsed = elapsedTime?.let { " · " + DateUtils.formatElapsedTime(it.totalSeconds.toLong()) } ?: ""
        // `setOngoing` keeps the notification from being swiped away, and `setOnlyAlertOnce` stops
        // the frequent updates from alerting again.
        val notification = NotificationCompat.Builder(context, NotificationType.WORKOUT.notificationChannel)
            .setSmallIcon(R.drawable.ic_activities_icon)
            .setContentTitle(activityInfo.name)
            .setContentText(context.getString(R.string.heart_rate_bpm, heartRate) + elapsed)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        // Posting under the same id updates the shown notification in place rather than adding a
        // new one.
        notificationManager().notify(NOTIFICATION_ID, notification)
    }

    fun clearNotification() {
        notificationManager().cancel(NOTIFICATION_ID)
    }

    /**
     * The system service is fetched on each call, so nothing is cached between updates.
     */
    private fun notificationManager() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        const val NOTIFICATION_ID = 4711
    }
}
