/*
 * An injection contract with four inject overloads, each filling the @Inject members of one
 * receiver or service class. Java picks the overload by the argument's static type, so each new
 * class injected through this graph needs its own method here.
 */
package velrato.android.features.zallafen.injection.component;

import k5.JStyleService;
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderService;
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.receiver.call.ZallaFenGoIncomingCallReceiver;
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.receiver.notification.ZallaFenGoIncomingNotificationListenerService;

/** Injects the receivers that forward calls and notifications to a paired ZallaFen Go. */
public interface ZallaFenGoReceiverComponent {
  void inject(ZallaFenGoIncomingCallReceiver receiver);

  void inject(ZallaFenGoIncomingNotificationListenerService service);

  void inject(ZallaFenGoReminderService service);

  void inject(JStyleService service);
}
