/*
 * Builds the job run after sign-in: inject fills the sync tasks from the application component,
 * and tasks calls execute on each one and returns the Singles to SyncWorker. Each injected sync
 * task appears exactly once in the list. Before the list is built, the habit task is given the
 * retrofitApiClient that this worker inherits, so the order of those two steps matters. The list
 * puts user, club, coach, permission and settings data first, then the activity and body-metric
 * definitions, then plan instances, activities and training sessions, and ends with device
 * registration and video on demand.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.elralor.ElraLorSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask
import velrato.android.common.domain.sync.task.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import rx.Single
import javax.inject.Inject

/**
 * The first sync after signing in: downloads everything of the user, plans before their instances
 * and instances before the activities that refer to them.
 */
class FitnessLoginSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject
    lateinit var userSync: UserSyncTask

    @Inject
    lateinit var clubSync: ClubSyncTask

    @Inject
    lateinit var coachClientSync: CoachClientSyncTask

    @Inject
    lateinit var memberPermissionsSync: MemberPermissionsSyncTask

    @Inject
    lateinit var clubEventSync: ClubEventSyncTask

    @Inject
    lateinit var achievementSync: AchievementSyncTask

    @Inject
    lateinit var notificationSync: NotificationSyncTask

    @Inject
    lateinit var habitSync: HabitSyncTask

    @Inject
    lateinit var trainingSessionSync: TrainingSessionSyncTask

    @Inject
    lateinit var activityDefinitionSync: ActivityDefinitionSyncTask

    @Inject
    lateinit var bodyMetricDefinitionSync: BodyMetricDefinitionSyncTask

    @Inject
    lateinit var bodyMetricSync: BodyMetricSyncTask

    @Inject
    lateinit var foodPlanSync: FoodPlanSyncTask

    @Inject
    lateinit var userSettingsSync: UserSettingsSyncTask

    @Inject
    lateinit var deviceRegistrationSync: DeviceRegistrationSyncTask

    @Inject
    lateinit var activitySync: ActivitySyncTask

    @Inject
    lateinit var elraLorSync: ElraLorSyncTask

    @Inject
    lateinit var planInstanceSync: PlanInstanceSyncTask

    @Inject
    lateinit var videoOnDemandSync: VideoOnDemandSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Must run before tasks: every field here is lateinit, and reading one that the application
     * component has not filled throws UninitializedPropertyAccessException.
     */
    override fun inject() {
        Injector.getApplicationComponent().injectFitnessLoginSyncWorker(this)
    }

    /**
     * Builds a new list on each call, so calling tasks twice calls every execute twice.
     */
    override fun tasks(): List<Single<*>> {
        // The habit service is reached through this worker's client.
        habitSync.retrofitApiClient = retrofitApiClient
        // execute is called on each task while this list is built, so the assignment above has to
        // come first; moved below this line, habitSync.execute would run before the client is set.
        return listOf(
            userSync.execute(),
            clubSync.execute(),
            coachClientSync.execute(),
            memberPermissionsSync.execute(),
            userSettingsSync.execute(),
            activityDefinitionSync.execute(),
            bodyMetricDefinitionSync.execute(),
            elraLorSync.execute(),
            planInstanceSync.execute(),
            activitySync.execute(),
            trainingSessionSync.execute(),
            bodyMetricSync.execute(),
            foodPlanSync.execute(),
            clubEventSync.execute(),
            achievementSync.execute(),
            notificationSync.execute(),
            habitSync.execute(),
            deviceRegistrationSync.execute(),
            videoOnDemandSync.execute()
        )
    }
}
