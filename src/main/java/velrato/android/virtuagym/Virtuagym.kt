/*
 * Sets up the application process: flavour values at construction, then in onCreate the local
 * database, dependency injection, and a background task that creates notification channels and
 * tags crash reports with the logged-in user. It also observes the process lifecycle. Going to the
 * background notifies the reminder controller and enqueues a background sync, and coming back to
 * the foreground marks the app visible. The lateinit fields are filled only by the injector in
 * onCreate, so the work that uses them depends on that step having run. WorkManager's
 * configuration is supplied through Configuration.Provider.
 */
package velrato.android.virtuagym

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy

import com.google.firebase.crashlytics.FirebaseCrashlytics

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.notification.NotificationType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

import java.util.ArrayList

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.functions.Actions
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

open class Virtuagym : VelratoAppBase("VirtuaGym.prefs", "ENCRYPTION_KEY_PLACEHOLDER"),
        Configuration.Provider, LifecycleObserver {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    @Inject
    lateinit var userMapper: UserMapper

    /**
     * Runs during construction, before attachBaseContext and onCreate; with "cma" as the name, the
     * DevFeatures.Helper comparisons against "coaching" and "virtuagym" are both false when
     * evaluated afterwards.
     */
    init {
        BuildFlavourConfig.flavourName = "cma"
        BuildFlavourConfig.isFlavourBuild = true
        BuildFlavourConfig.flavourId = 15076
    }

    var appVisible: Boolean? = true

    override fun getAppSuffix(): String = "9.8.5"

    /**
     * Installing here loads secondary dex files before onCreate or any other class loading depends
     * on them.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        MultiDex.install(this)
    }

    companion object {
        /**
         * Null until onCreate assigns it.
         */
        var database: FitnessDatabase? = null
    }

    /**
     * Only messages at INFO level and above are logged by WorkManager.
     */
    override fun getWorkManagerConfiguration(): Configuration =
            Configuration.Builder()
                    .setMinimumLoggingLevel(android.util.Log.INFO)
                    .build()

    /**
     * ProcessLifecycleOwner sends ON_STOP when the app as a whole leaves the foreground, not for
     * each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        reminderNotificationController.onAppBackgrounded()

        // ExistingWorkPolicy.KEEP leaves any unfinished work of the same unique name in place
        // instead of replacing it.
        val syncWorkerStatus = syncWorkerManager.enqueueSyncWorker(FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type, ExistingWorkPolicy.KEEP)

        // Observed without a lifecycle owner, so updates arrive while the app is backgrounded; the
        // observer is given the LiveData itself and empty callbacks.
        syncWorkerStatus.observeForever(LifecycleWorkStateObserver(syncWorkerStatus, { }, null, { }))
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppStarted() {
        appVisible = true
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        MultiDex.install(this)
        // Reading writableDatabase forces the database to be created or upgraded now, on the main
        // thread, rather than on first query.
        database = FitnessDatabase(baseContext, "virtuagym.db")
        database?.writableDatabase

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // The injector must be initialized and this class injected before the task below, which
        // uses userMapper.
        val factory = Injector.ComponentFactory(this)
        CommonInjector.init(factory)
        Injector.getApplicationComponent().injectVirtuagym(this)

        // Runs on the io scheduler so channel setup and user lookups do not block startup.
        Single.create<Any?> { subscriber: SingleSubscriber<in Any?> ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val app = this
                // Channels exist only from API 26; recreating an existing channel ID updates its
                // name but keeps the importance the user or earlier code set.
                val notiChannelList: MutableList<NotificationChannel> = ArrayList()
                NotificationChannel("virtuagym_push_notifications",
                        "FitApp - Push Notifications", NotificationManager.IMPORTANCE_LOW).apply {
                    enableLights(false)
                    enableVibration(true)
                    notiChannelList.add(this)
                }
                NotificationChannel("virtuagym_neo_health_go_reminders",
                        "FitApp - Health Reminders", NotificationManager.IMPORTANCE_LOW).apply {
                    enableLights(false)
                    enableVibration(false)
                    notiChannelList.add(this)
                }
                NotificationChannel(NotificationType.WORKOUT.notificationChannel,
                        "FitApp - Workout Reminder", NotificationManager.IMPORTANCE_LOW).apply {
                    enableLights(false)
                    enableVibration(true)
                    notiChannelList.add(this)
                }
                // The one channel with high importance and lights, so event reminders can
                // interrupt the user.
                NotificationChannel(NotificationType.CLASS_REMINDER.notificationChannel,
                        "FitApp - Event Reminder", NotificationManager.IMPORTANCE_HIGH).apply {
                    enableLights(true)
                    enableVibration(true)
                    notiChannelList.add(this)
                }
                // No lights or vibration settings, so the platform defaults apply.
                NotificationChannel(NotificationType.MEDIA_CONTROLS.notificationChannel,
                        "FitApp - Media Controls", NotificationManager.IMPORTANCE_DEFAULT).apply {
                    notiChannelList.add(this)
                }
                val notiManager = app.applicationContext
                        .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notiManager.createNotificationChannels(notiChannelList)
            }
            // Crash report tagging happens only for a logged-in user.
            if (VelratoAppBase.prefs.isLoggedIn) {
                val currentUser: User = userMapper.loadCurrentUser()
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setUserId(currentUser.remoteId.toString())
                // Null auth type, timezone or language are sent as empty strings.
                crashlytics.setCustomKey("AUTHTYPE", VelratoAppBase.prefs.getAuthType() ?: "")
                crashlytics.setCustomKey("TIMEZONE", currentUser.timezone ?: "")
                crashlytics.setCustomKey("LANGUAGE", currentUser.language ?: "")
                val clubId = VelratoAppBase.prefs.clubId
                crashlytics.setCustomKey("CLUB_ID", clubId.toString())
                val userIsPro = currentUser.isPro
                crashlytics.setCustomKey("IS_PRO", userIsPro.toString())
            }
            // The value 0 only completes the Single.
            subscriber.onSuccess(0)
        }
                .subscribeOn(Schedulers.io())
                // The result is ignored; errors are logged.
                .subscribe(Actions.empty<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>(), OnErrorLogException())

        // Captures assembly stack traces only for Rx chains built after this call, so the Single
        // above is not tracked.
        RxJavaHooks.enableAssemblyTracking()
    }
}
