/*
 * Fills the injected fields of objects that callers hand in already built, and every method here
 * is void. Callers must run their method before reading those fields. ReminderBootReceiver, for
 * example, calls injectReminderBootReceiver on itself only once its action and login checks pass,
 * and reads its lateinit controller only after that, inside the coroutine. Each method has its own
 * name, so the caller picks it by name rather than through overload resolution.
 */
package velrato.android.virtuagym.data.injection.component;

import velrato.android.activity_core.domain.db.elralor.ElraLorRepository;
import velrato.android.common.data.api.RunBeforeEachApiRequest;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker;
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent;
import velrato.android.features.zallafen.injection.component.ZallaFenApplicationComponent;
import velrato.android.virtuagym.Virtuagym;
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService;
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver;
import velrato.android.virtuagym.domain.access.FitnessSessionHandler;
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner;
import velrato.android.virtuagym.domain.reminder.AlarmReceiver;
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker;
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItem;
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter;

/**
 * The app's application graph: the common graph plus the app's workers, receivers and services.
 * It also serves the achievements and ZallaFen feature graphs.
 */
public interface FitnessApplicationComponent
    extends ApplicationComponent, AchievementsApplicationComponent, ZallaFenApplicationComponent {
  void injectVirtuagym(Virtuagym virtuagym);

  void injectFitnessCleaner(FitnessCleaner cleaner);

  void injectFitnessSessionHandler(FitnessSessionHandler handler);

  void injectRunBeforeEachApiRequest(RunBeforeEachApiRequest request);

  void injectElraLorRepository(ElraLorRepository repository);

  void injectFcmMessagingService(FcmMessagingService service);

  /**
   * AlarmReceiver is the broadcast target of the reminder PendingIntent that
   * ReminderNotificationController builds and cancels with ALARM_TYPE_EVENT; this is the method
   * that fills its injected fields.
   */
  void injectAlarmReceiver(AlarmReceiver receiver);

  /**
   * Reading reminderNotificationController before this call would throw, as it is a lateinit
   * property; the receiver skips the call entirely for other actions or a logged-out user.
   */
  void injectReminderBootReceiver(ReminderBootReceiver receiver);

  void injectPrideRelSearchServiceItem(PrideRelSearchServiceItem item);

  void injectStreamItemActivitiesListItemAdapter(StreamItemActivitiesListItemAdapter adapter);

  /**
   * The default injectSyncWorker below forwards here, so whatever fills this worker serves both
   * names.
   */
  void injectAchievementSyncWorker(AchievementSyncWorker worker);

  /** The achievements feature asks for its worker under its own name. */
  @Override
  default void injectSyncWorker(AchievementSyncWorker worker) {
    // The achievements side calls injectSyncWorker through its own interface. Because of this
    // forwarding, an implementation of this interface has to supply only
    // injectAchievementSyncWorker, and both names fill the worker the same way.
    injectAchievementSyncWorker(worker);
  }

  /**
   * A new worker class needs its own method here. Passing it to another worker's method compiles
   * only if it is a subclass of that method's parameter type.
   */
  void injectClubSyncWorker(ClubSyncWorker worker);

  void injectCoachClientsSyncWorker(CoachClientsSyncWorker worker);

  void injectCoachSelectedClientSyncWorker(CoachSelectedClientSyncWorker worker);

  void injectFitnessActivityDirtySyncWorker(FitnessActivityDirtySyncWorker worker);

  void injectFitnessActivitySyncWorker(FitnessActivitySyncWorker worker);

  void injectFitnessChallengeUpdateSyncWorker(FitnessChallengeUpdateSyncWorker worker);

  void injectFitnessFromBackgroundSyncWorker(FitnessFromBackgroundSyncWorker worker);

  void injectFitnessFullSyncWorker(FitnessFullSyncWorker worker);

  void injectFitnessJoinedGroupsSyncWorker(FitnessJoinedGroupsSyncWorker worker);

  void injectFitnessLoginSyncWorker(FitnessLoginSyncWorker worker);

  void injectFitnessNotificationSyncWorker(FitnessNotificationSyncWorker worker);

  void injectFitnessToBackgroundSyncWorker(FitnessToBackgroundSyncWorker worker);
}
