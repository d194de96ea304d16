/*
 * Gathers every clean task of the fitness app into one ordered list that is handed to the base
 * Cleaner. The tasks cover the user's own data, club data, platform definitions and a coach's
 * client data. Most of them empty database tables; a few only reset prefs or a sync timestamp.
 * Each task is injected into a lateinit field, so calling cleanTasks before injection makes Kotlin
 * throw UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.domain.cleaner

import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask
import velrato.android.activity_core.trainingsessions.db.TrainingSessionCleanTask
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask
import velrato.android.common.domain.cleaner.task.platform.BodyMetricDefinitionsCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodDefinitionCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodInstanceCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask
import velrato.android.common.domain.cleaner.task.user.UserBodyMetricsCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubMemberCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityHeartRatesCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserGoogleFitCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserZallaFenCleanTask
import javax.inject.Inject

/**
 * The fitness app's cleaner: everything the app stores for a user, their clubs and, for a coach,
 * their clients. The user row goes last, so the other tasks still see who was signed in.
 */
class FitnessCleaner @Inject constructor() : Cleaner() {

    /**
     * This task is injected like the others but listed last in cleanTasks. Moving it earlier
     * changes when the user row disappears relative to every other task.
     */
    @Inject lateinit var userCleanTask: UserCleanTask
    @Inject lateinit var userActivitiesCleanTask: UserActivitiesCleanTask
    @Inject lateinit var userActivityHeartRatesCleanTask: UserActivityHeartRatesCleanTask
    @Inject lateinit var userBodyMetricsCleanTask: UserBodyMetricsCleanTask
    @Inject lateinit var userZallaFenCleanTask: UserZallaFenCleanTask
    /**
     * Removes only preference keys under the google_fit. prefix; it touches no database rows.
     */
    @Inject lateinit var userGoogleFitCleanTask: UserGoogleFitCleanTask
    @Inject lateinit var userPlanDefinitionsCleanTask: UserPlanDefinitionsCleanTask
    /**
     * Deletes nothing. It resets the activity definition sync timestamp, so the next sync
     * downloads the definitions again in full.
     */
    @Inject lateinit var userActivityDefinitionsCleanTask: UserActivityDefinitionsCleanTask
    /**
     * Empties the ClubEventDataMapper table. coachClientsCleanTask calls deleteAll on the same
     * mapper later in the list.
     */
    @Inject lateinit var userClubEventsCleanTask: UserClubEventsCleanTask
    @Inject lateinit var userHabitCleanTask: UserHabitCleanTask
    @Inject lateinit var userRecentSearchCleanTask: UserRecentSearchCleanTask
    @Inject lateinit var clubsCleanTask: ClubsCleanTask
    @Inject lateinit var clubBannersCleanTask: ClubBannersCleanTask
    /**
     * Deletes plans not marked isMine whose clubId is above 0. A plan with clubId 12 goes here,
     * one with clubId 0 goes to platformPlanDefinitionsCleanTask, and isMine plans are skipped by
     * both.
     */
    @Inject lateinit var clubPlanDefinitionsCleanTask: ClubPlanDefinitionsCleanTask
    /**
     * Deletes definitions one club id at a time, using the club ids found in the activity
     * definition repository.
     */
    @Inject lateinit var clubActivityDefinitionsCleanTask: ClubActivityDefinitionsCleanTask
    @Inject lateinit var clubCustomHomeScreenSettingsCleanTask: ClubCustomHomeScreenSettingsCleanTask
    @Inject lateinit var clubNavigationItemsCleanTask: ClubNavigationItemsCleanTask
    @Inject lateinit var clubFeaturesCleanTask: ClubFeaturesCleanTask
    @Inject lateinit var clubSubscribedContentCleanTask: ClubSubscribedContentCleanTask
    @Inject lateinit var clubMemberCleanTask: ClubMemberCleanTask
    @Inject lateinit var groupsCleanTask: GroupsCleanTask
    @Inject lateinit var socialUpdateCleanTask: SocialUpdateCleanTask
    /**
     * Besides emptying the notification table, this task sets the DeviceRegistrationDataMapper
     * synced pref to false.
     */
    @Inject lateinit var notificationCleanTask: NotificationCleanTask
    @Inject lateinit var foodPlanCleanTask: FoodPlanCleanTask
    @Inject lateinit var foodDefinitionCleanTask: FoodDefinitionCleanTask
    @Inject lateinit var foodInstanceCleanTask: FoodInstanceCleanTask
    @Inject lateinit var achievementInstanceCleanTask: AchievementInstanceCleanTask
    @Inject lateinit var achievementDefinitionCleanTask: AchievementDefinitionCleanTask
    @Inject lateinit var activityDefinitionCleanTask: ActivityDefinitionCleanTask
    @Inject lateinit var bodyMetricDefinitionsCleanTask: BodyMetricDefinitionsCleanTask
    /**
     * Counterpart of clubPlanDefinitionsCleanTask: it removes plans that are not isMine and whose
     * clubId is 0 or below.
     */
    @Inject lateinit var platformPlanDefinitionsCleanTask: PlatformPlanDefinitionsCleanTask
    @Inject lateinit var planInstanceCleanTask: PlanInstanceCleanTask
    /**
     * Empties the client, plan instance, body metric and club event tables with no client filter.
     * Its work therefore overlaps planInstanceCleanTask and userClubEventsCleanTask.
     */
    @Inject lateinit var coachClientsCleanTask: CoachClientsCleanTask
    @Inject lateinit var medicalInfoCleanTask: MedicalInfoCleanTask
    @Inject lateinit var memberNoteCleanTask: MemberNoteCleanTask
    @Inject lateinit var memberPermissionCleanTask: MemberPermissionCleanTask
    @Inject lateinit var checkInBarcodeCleanTask: CheckInBarcodeCleanTask
    @Inject lateinit var clubGoalsCleanTask: ClubGoalsCleanTask
    @Inject lateinit var videoOnDemandCleanTask: VideoOnDemandCleanTask
    @Inject lateinit var userDetails: UserDetails

    override fun cleanTasks(): List<RepoCleanTask> = listOf(
        userActivitiesCleanTask,
        userActivityHeartRatesCleanTask,
        userBodyMetricsCleanTask,
        userZallaFenCleanTask,
        userGoogleFitCleanTask,
        userPlanDefinitionsCleanTask,
        userActivityDefinitionsCleanTask,
        userClubEventsCleanTask,
        userHabitCleanTask,
        userRecentSearchCleanTask,
        TrainingSessionCleanTask,
        clubsCleanTask,
        clubBannersCleanTask,
        clubPlanDefinitionsCleanTask,
        clubActivityDefinitionsCleanTask,
        clubCustomHomeScreenSettingsCleanTask,
        clubNavigationItemsCleanTask,
        clubFeaturesCleanTask,
        clubSubscribedContentCleanTask,
        clubMemberCleanTask,
        groupsCleanTask,
        socialUpdateCleanTask,
        notificationCleanTask,
        foodPlanCleanTask,
        foodDefinitionCleanTask,
        foodInstanceCleanTask,
        achievementInstanceCleanTask,
        achievementDefinitionCleanTask,
        activityDefinitionCleanTask,
        bodyMetricDefinitionsCleanTask,
        platformPlanDefinitionsCleanTask,
        planInstanceCleanTask,
        coachClientsCleanTask,
        medicalInfoCleanTask,
        memberNoteCleanTask,
        memberPermissionCleanTask,
        checkInBarcodeCleanTask,
        clubGoalsCleanTask,
        videoOnDemandCleanTask,
        userCleanTask
    )
}
