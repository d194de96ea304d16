/*
 * Builds the sync for the app's return to the foreground. It first gives habitSync this worker's
 * API client, then lists sixteen tasks. The order runs from user, payments and clubs, through
 * coach data, settings, activity definitions and Google Fit, to plans, body metrics, food plans,
 * club events, achievements, notifications, habits and video on demand.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import rx.Single
import javax.inject.Inject

/**
 * Runs when the app comes back to the foreground: brings the data changed elsewhere while the app
 * was away. Body metric definitions rarely change and are left to the full sync.
 */
class FitnessFromBackgroundSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var userSync: UserSyncTask

    @Inject
    lateinit var iabPaymentSync: IABPaymentSyncTask

    @Inject
    lateinit var clubSync: ClubSyncTask

    @Inject
    lateinit var coachClientSync: CoachClientSyncTask

    /**
     * Downloads the member's coach permissions and saves them in one step.
     */
    @Inject
    lateinit var memberPermissionsSync: MemberPermissionsSyncTask

    @Inject
    lateinit var clubEventSync: ClubEventSyncTask

    @Inject
    lateinit var achievementSync: AchievementSyncTask

    /**
     * This task only downloads and replaces the stored notifications.
     */
    @Inject
    lateinit var notificationSync: NotificationSyncTask

    /**
     * Its retrofitApiClient is lateinit and not injected, so it must be assigned before the habit
     * step runs, or reading it throws.
     */
    @Inject
    lateinit var habitSync: HabitSyncTask

    @Inject
    lateinit var activityDefinitionSync: ActivityDefinitionSyncTask

    @Inject
    lateinit var planAndActivitiesSync: PlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricSync: BodyMetricSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    /**
     * Reads today and the two days before it, and only while Google Fit is connected.
     */
    @Inject
    lateinit var googleFitSync: GoogleFitSyncTask

    @Inject
    lateinit var foodPlanSync: FoodPlanSyncTask

    @Inject
    lateinit var userSettingsSync: UserSettingsSyncTask

    @Inject
    lateinit var videoOnDemandSync: VideoOnDemandSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    override fun inject() {
        // Fills the @Inject fields through the application component; tasks() must not run before
        // this call.
        Injector.getApplicationComponent().injectFitnessFromBackgroundSyncWorker(this)
    }

    /**
     * The client is assigned before the list is built; HabitSyncTask reads retrofitApiClient
     * inside its step, and an unset lateinit would throw there.
     */
    override fun tasks(): List<Single<*>> {
        // The habit service is reached through this worker's client.
        habitSync.retrofitApiClient = retrofitApiClient
        // Google Fit is listed right before planAndActivitiesSync, so sessions stored as
        // activities are part of that sync.
        return listOf(
            userSync.execute(),
            iabPaymentSync.execute(),
            clubSync.execute(),
            coachClientSync.execute(),
            memberPermissionsSync.execute(),
            userSettingsSync.execute(),
            activityDefinitionSync.execute(),
            googleFitSync.execute(),
            planAndActivitiesSync.execute(),
            bodyMetricSync.execute(),
            foodPlanSync.execute(),
            clubEventSync.execute(),
            achievementSync.execute(),
            notificationSync.execute(),
            habitSync.execute(),
            videoOnDemandSync.execute()
        )
    }
}
