/*
 * A started, never bound service that sends one reminder packet to the band. onCreate injects the
 * controller through the receiver component, before onStartCommand can run. Each start posts the
 * foreground notification on O and later, then builds the packet from the intent: a start action
 * gives the reminder type and sender, and a stop action, another action or a null intent gives an
 * empty reminder. It then hands the packet to the controller and stops itself for that start id.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.jstyle.common.request.write.MessageReminderPacket
import velrato.android.features.zallafen.domain.model.jstyle.common.request.write.MessageReminderType
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoController
import velrato.android.features.zallafen.injection.component.DaggerZallaFenGoReceiverComponent
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Hands one reminder to the band's sync service, then stops. It runs in the foreground because
 * it is started from the background by the call receiver and the notification listener.
 */
class ZallaFenGoReminderService : Service() {

    @Inject
    lateinit var zallaFenGoController: ZallaFenGoController

    companion object {
        private const val ACTION_START_FORWARDING = "velrato.android.features.zallafen.go.reminder.START"
        private const val ACTION_STOP_FORWARDING = "velrato.android.features.zallafen.go.reminder.STOP"
        /**
         * The type travels as its enum name so valueOf can restore it.
         */
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_SENDER = "extra_sender"
        private const val CHANNEL_ID = "virtuagym_neo_health_go_reminders"
        /**
         * Every start uses the same id, so repeated starts replace one notification.
         */
        private const val NOTIFICATION_ID = 4201

        /**
         * A null sender is stored as null and read back as null.
         */
        fun newIntentForStartForwarding(context: Context, type: MessageReminderType, sender: String?): Intent =
            Intent(context, ZallaFenGoReminderService::class.java)
                .setAction(ACTION_START_FORWARDING)
                .putExtra(EXTRA_TYPE, type.name)
                .putExtra(EXTRA_SENDER, sender)

        /**
         * Carries no extras, so the type is null and an empty reminder packet is sent.
         */
        fun newIntentForStopForwarding(context: Context): Intent =
            Intent(context, ZallaFenGoReminderService::class.java)
                .setAction(ACTION_STOP_FORWARDING)
    }

    override fun onCreate() {
        super.onCreate()
        val component = DaggerZallaFenGoReceiverComponent.builder().apply {
            commonComponent(CommonInjector.getApplicationComponent())
        }.build()

        component.inject(this)
    }

    /**
     * Only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Below Android O no notification is posted and the service stays a background service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.neo_health_go_thumb)
                .setContentTitle(getString(R.string.neo_health_go_name))
                .build()
            startForeground(NOTIFICATION_ID, notification)
        }

        // A missing extra gives a null type; an unknown name makes valueOf throw
        // IllegalArgumentException.
        val type = intent?.getStringExtra(EXTRA_TYPE)?.let { MessageReminderType.valueOf(it) }
        val packet = when (intent?.action) {
            ACTION_START_FORWARDING -> MessageReminderPacket(type, intent.getStringExtra(EXTRA_SENDER)).packet
            else -> MessageReminderPacket(null, null).packet
        }
        zallaFenGoController.sendPacket(packet)

        // Stops only if no newer start arrived, so a reminder queued meanwhile keeps the service
        // alive until its own call.
        stopSelf(startId)
        // If the process is killed, the service is not restarted and an unsent reminder is not
        // redelivered.
        return START_NOT_STICKY
    }
}
