/*
 * Listens for call-state changes while call forwarding is enabled and turns them into start or
 * stop requests for the reminder service. Each broadcast injects the receiver if needed. It then
 * replaces the single listener kept in the companion object with a new inner listener bound to
 * that receiver instance. When the phone rings, the listener resolves the caller's contact name
 * and asks the service to start forwarding a call reminder. Any other state asks it to stop. Both
 * requests are sent only when Bluetooth is on and the device is supported and paired.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.receiver.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import velrato.android.common.injection.CommonInjector
import velrato.android.features.zallafen.domain.model.jstyle.common.request.write.MessageReminderType
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderInteractor
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderService
import velrato.android.features.zallafen.injection.component.DaggerZallaFenGoReceiverComponent
import velrato.android.libraries.bluetooth.BluetoothEnabler
import javax.inject.Inject

/**
 * Forwards incoming calls to a paired ZallaFen Go as a call reminder, but only while call
 * forwarding is enabled in the reminder interactor.
 */
class ZallaFenGoIncomingCallReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Static, so a later receiver instance can unregister the listener that an earlier
         * broadcast registered. It stays null until the first broadcast that arrives with
         * forwarding enabled.
         */
        private var phoneStateListener: PhoneStateListener? = null
    }

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var zallaFenGo: ZallaFenGo

    @Inject
    lateinit var reminderInteractor: ZallaFenGoReminderInteractor

    private val bluetoothEnabler: BluetoothEnabler by lazy { BluetoothEnabler(context) }

    override fun onReceive(context: Context, intent: Intent) {
        // Injection is skipped when the fields are already set, so the component is built at most
        // once per receiver instance.
        if (!this::reminderInteractor.isInitialized) {
            val component = DaggerZallaFenGoReceiverComponent.builder().apply {
                commonComponent(CommonInjector.getApplicationComponent())
            }.build()

            component.inject(this)
        }
        // When forwarding is off, nothing is registered or unregistered, so a listener registered
        // by an earlier broadcast keeps receiving call states.
        val isForwardingEnabled = reminderInteractor.isCallForwardingEnabled()

        // Each broadcast registers a new listener with the telephony service; the previously
        // registered one is unregistered first.
        if (isForwardingEnabled) {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // LISTEN_NONE detaches the old listener so that a ringing call is not reported
                // twice.
                phoneStateListener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
                phoneStateListener = MyPhoneStateListener(context).also { telephonyManager.listen(it, PhoneStateListener.LISTEN_CALL_STATE) }
            } catch (e: IllegalStateException) {
                // Ignored
            }
        }
    }

    /**
     * The listener is an inner class so its guards can reach the outer receiver's injected device
     * and Bluetooth enabler. While registered, the listener keeps that receiver reachable.
     */
    inner class MyPhoneStateListener(val mContext: Context) : PhoneStateListener() {

        fun Context.startServiceIfConnected(intent: Intent) {
            if (!bluetoothEnabler.isEnabled) {
                return
            }
            if (!zallaFenGo.isSupported) {
                return
            }

            if (!zallaFenGo.isPaired()) {
                return
            }

            // From API 26 on, an app in the background must use startForegroundService, and the
            // started service is then expected to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        }

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Incoming call: look up the caller's name in the contacts, or use the phone number
                @Suppress("NAME_SHADOWING") val incomingNumber = incomingNumber ?: ""

                // Falls back to the raw number when no contact matches, so a caller with no
                // contact entry is forwarded as the number itself. If the lookup throws
                // IllegalArgumentException, an empty name is used instead.
                val callerName: String = try {
                    // The number is URI-encoded because it becomes a path segment of the lookup
                    // URI.
                    val uri = Uri.withAppendedPath(
                        PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(incomingNumber)
                    )

                    var contact = incomingNumber

                    mContext.contentResolver.query(uri, arrayOf(PhoneLookup.DISPLAY_NAME), null, null, null)?.let {
                        if (it.moveToFirst()) {
                            // When several contacts share the number, only the first row's name is
                            // used.
                            contact = it.getString(it.getColumnIndex(
                                PhoneLookup.DISPLAY_NAME))
                        }
                        it.close()
                    }
                    contact
                } catch (e: IllegalArgumentException) {
                    ""
                }

                mContext.startServiceIfConnected(ZallaFenGoReminderService.newIntentForStartForwarding(mContext, MessageReminderType.CALL, callerName))
            } else {
                // Covers both idle and off-hook, so answering or ending a call stops the reminder.
                mContext.startServiceIfConnected(ZallaFenGoReminderService.newIntentForStopForwarding(mContext))
            }
        }
    }
}
