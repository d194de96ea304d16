/*
 * Receives Firebase Cloud Messaging data messages, turns each one into a local notification, and
 * stores refreshed device tokens. onCreate must run first because it injects the image loader and
 * analytics interactor that onMessageReceived uses. Each message is read from its data map,
 * shortened, and wrapped in a HomeActivity intent that carries the deeplink and an analytics
 * event. It then gets an optional round large icon, downloaded synchronously, and is posted; on
 * Android N and later it joins a group with a summary. The notifications_enabled preference, true
 * by default, gates both showing messages and saving tokens.
 */
package velrato.android.virtuagym.data.notification.fcm

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.analytics.NotificationAnalyticsEvent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import java.net.URL
import java.net.URLConnection

import javax.inject.Inject

/**
 * Firebase Cloud Messaging service implementation for managing device registration and receiving
 * remote notifications.
 */
class FcmMessagingService : FirebaseMessagingService() {

    /**
     * Set in onCreate; because it is lateinit, reading it before injection throws.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * DEFAULT_GROUP_ID is the single id for every pre-N post, so each message replaces the last
     * one. IS_SUMMARY_GROUP_ID is the one group summary that every N+ post refreshes.
     */
    companion object {
        const val DEFAULT_GROUP_ID = 7299
        const val IS_SUMMARY_GROUP_ID = 7300
    }

    /**
     * Called when a remote notification is received, which handles the notification to be sent to the
     * user.
     *
     * @param message The remote message which was received.
     */
    override fun onMessageReceived(message: RemoteMessage) {

        // The cast is to a non-null String, so a message without a message key throws here before
        // anything is shown.
        val messageBody: String = message.data.get("message") as String
        var shortenedMessageBody = messageBody

        // Bodies of 200 characters or more are cut to 197 characters plus three dots, exactly 200;
        // for example, a 250-character body becomes 200 and a 199-character body is left
        // unchanged.
        if (messageBody.length >= 200) {
            shortenedMessageBody = messageBody.substring(0, 197) + "..."
        }

        val subject = message.data.get("subject") as String?
        val deeplink = message.data.get("deeplink") as String?
        val imageUrl = message.data.get("image") as String?

        if (VelratoAppBase.prefs.getBoolean("notifications_enabled", true)) {
            // The same event is put in the intent extra and logged as created below; a null
            // deeplink is stored as an empty string.
            val analyticsEvent = NotificationAnalyticsEvent(
                    shortenedMessageBody,
                    deeplink ?: "",
                    "remote",
                    null
            )

            val mainIntent = HomeActivity.createIntent(this, true)
            // Without a deeplink the intent carries no data, and HomeActivity receives a plain
            // ACTION_VIEW.
            mainIntent.data = deeplink?.let { Uri.parse(it) }
            mainIntent.action = Intent.ACTION_VIEW
            mainIntent.putExtra("extra_notifications_analytics_data", analyticsEvent)

            // A per-notification request code keeps each intent and its extras separate;
            // FLAG_ONE_SHOT: the intent can be fired only once.
            val pendingIntent = PendingIntent.getActivity(this, System.nanoTime().toInt(), mainIntent, PendingIntent.FLAG_ONE_SHOT)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(shortenedMessageBody)

            val notificationBuilder = NotificationCompat.Builder(this, "virtuagym_push_notifications")
                .setSmallIcon(R.drawable.exercise_icon_white)
                .setContentTitle(subject)
                .setContentText(shortenedMessageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(bigTextStyle)
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setColor(VelratoAppBase.getGradientStartColor(applicationContext))
                .setContentIntent(pendingIntent)

            // Only deeplinks containing schedule get maximum priority; all others keep the
            // builder's default.
            if ((deeplink != null) && deeplink.contains("schedule")) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
            }

            val imagePath = imageLoader.getThumbUrl(imageUrl, ImageQualityPath.NOTIFICATION_THUMB_140_140)

            // Any failure while building the URL, downloading, decoding or cropping is logged, and
            // the notification is still posted, only without a large icon. A null bitmap from
            // decodeStream also fails in circleBitmap and lands here.
            try {
                val url = URL(imagePath)
                val connection: URLConnection = url.openConnection()
                val bitmap = BitmapFactory.decodeStream(connection.inputStream)
                notificationBuilder.setLargeIcon(circleBitmap(bitmap))
            } catch (e: Exception) {
                Logger.logException(e)
            }

            // An empty pattern turns vibration off; otherwise the system's default vibration is
            // used.
            val vibrateOnPush = VelratoAppBase.prefs.getBoolean("profile.vibrate_on_push", true)
            if (vibrateOnPush) notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE) else notificationBuilder.setVibrate(LongArray(0))

            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_APP_CREATE_NOTIFICATION, analyticsEvent.createParams())

            // Dispatch notification
            val manager = NotificationManagerCompat.from(this)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Notification grouping
                notificationBuilder.setGroup("virtuagym_push_notifications_group")

                // The current time is the tag and the id is always 0, so successive messages
                // appear as separate notifications instead of replacing one another.
                manager.notify(System.currentTimeMillis().toString(), 0, notificationBuilder.build())

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The summary has no text of its own; it gathers the grouped posts and is
                    // posted again under one fixed id for every message.
                    val summaryNotification = NotificationCompat.Builder(this, "virtuagym_push_notifications")
                        .setSmallIcon(R.drawable.exercise_icon_white)
                        .setAutoCancel(true)
                        .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                        .setColor(VelratoAppBase.getGradientStartColor(applicationContext))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setGroup("virtuagym_push_notifications_group")
                        .setGroupSummary(true).build()
                    manager.notify(IS_SUMMARY_GROUP_ID, summaryNotification)
                }
            } else {
                // All pre-N posts share this id, so only the latest message stays visible.
                manager.notify(DEFAULT_GROUP_ID, notificationBuilder.build())
            }
        }
    }

    /**
     * Called when the FCM service has generated a new device token.
     *
     * @param refreshedToken Device token
     */
    override fun onNewToken(refreshedToken: String) {
        // Only do stuff when notifications are enabled for this app
        if (VelratoAppBase.prefs.getBoolean("notifications_enabled", true)) {
            // Reads the stored registration, replaces only its token, and writes it back.
            val dataMapper = DeviceRegistrationDataMapper()
            val deviceRegistration = dataMapper.getDeviceRegistration()
            deviceRegistration.token = refreshedToken
            dataMapper.saveDeviceRegistration(deviceRegistration)
            Logger.logMessage("FcmMessagingService Token refreshed", null)
        }
    }

    /**
     * Crops a bitmap to the ellipse inscribed in its bounds, which is a circle when width equals
     * height. An opaque oval is drawn first, and SRC_IN then keeps source pixels only where the
     * oval is. The input is recycled, so the caller must not use it afterwards.
     */
    fun circleBitmap(bitmap: Bitmap):Bitmap {
        val output = Bitmap.createBitmap(bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Any opaque colour would do, since under SRC_IN only the oval's alpha decides which
        // pixels survive.
        val color = -0x10000
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // Clears the new bitmap to fully transparent so everything outside the oval stays clear.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawOval(rectF, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        bitmap.recycle()

        return output
    }

    override fun onCreate() {
        super.onCreate()

        // Runs after super.onCreate so both injected fields are set before any message or token
        // callback arrives.
        Injector.getApplicationComponent().injectFcmMessagingService(this)
    }
}
