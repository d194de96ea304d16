/*
 * Watches posted notifications and, for WhatsApp ones, asks the reminder service to forward the
 * notification title as a WhatsApp reminder, but only while WhatsApp forwarding is enabled.
 * Dependencies are injected in onCreate, before the notification callbacks use them. Each request
 * passes through a file-private helper. That helper sends it only when Bluetooth is on and the
 * device is supported and paired, starting a foreground service on Android O and newer.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.receiver.notification

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.jstyle.common.request.write.MessageReminderType
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderInteractor
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderService
import velrato.android.features.zallafen.injection.component.DaggerZallaFenGoReceiverComponent
import velrato.android.libraries.bluetooth.BluetoothEnabler
import javax.inject.Inject

/**
 * Forwards WhatsApp notifications to a paired ZallaFen Go when WhatsApp forwarding is enabled.
 */
class ZallaFenGoIncomingNotificationListenerService : NotificationListenerService() {

    @Inject
    lateinit var reminderInteractor: ZallaFenGoReminderInteractor
    @Inject
    lateinit var zallaFenGo: ZallaFenGo

    @Inject
    @get:JvmName("injectedContext")
    lateinit var context: Context
    private val bluetoothEnabler: BluetoothEnabler by lazy { BluetoothEnabler(context) }

    companion object {
    }

    /**
     * Unlike the call receiver, injection here runs unconditionally, once each time the service is
     * created.
     */
    override fun onCreate() {
        super.onCreate()

        val component = DaggerZallaFenGoReceiverComponent.builder().apply {
            commonComponent(CommonInjector.getApplicationComponent())
        }.build()

        component.inject(this)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val isForwardingEnabled = reminderInteractor.isWhatsAppForwardingEnabled()
        // This is an exact package match, so notifications from every other package are ignored.
        val isWhatsApp = sbn.packageName == "com.whatsapp"

        if (isForwardingEnabled && isWhatsApp) {
            // The title may be null when the notification has no title extra; it is passed on
            // unchanged.
            val title = sbn.notification.extras.getString(Notification.EXTRA_TITLE)

            baseContext.startServiceIfConnected(
                ZallaFenGoReminderService.newIntentForStartForwarding(
                    baseContext,
                    MessageReminderType.WHATSAPP,
                    title
                ),
                zallaFenGo,
                bluetoothEnabler
            )
        }
    }

    /**
     * Removing a notification sends no stop request to the reminder service.
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        super.onNotificationRemoved(sbn)
    }
}

/**
 * Checks the same conditions in the same order as the call listener's helper. It takes the device
 * and the Bluetooth enabler as arguments because it sits outside any class.
 */
private fun Context.startServiceIfConnected(
    intent: Intent,
    zallaFenGo: ZallaFenGo,
    bluetoothEnabler: BluetoothEnabler
) {
    if (!bluetoothEnabler.isEnabled) {
        return
    }
    if (!zallaFenGo.isSupported) {
        return
    }

    if (!zallaFenGo.isPaired()) {
        return
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(intent)
    } else {
        startService(intent)
    }
}
