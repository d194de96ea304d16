/*
 * Builds the fitness app's object graphs by hand on top of a parent ApplicationComponent. Most get
 * methods return an object the parent owns after a non-null check. Create methods construct a
 * fresh object and fill its public fields from other create methods. Inject methods fill the
 * fields of objects the platform has already built, such as workers, receivers, the messaging
 * service and the application. No field caches a result, so each create or inject call builds new
 * instances down to every UserDetails and ClubFeatures, and only objects taken from the parent can
 * be shared. A change to a leaf factory reaches every graph above it.
 */
package velrato.android.virtuagym.data.injection.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.activity_core.domain.api.ActivityCoreApiClient;
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester;
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester;
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponseParser;
import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester;
import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester;
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester;
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask;
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask;
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask;
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask;
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper;
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository;
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper;
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityFactory;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper;
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser;
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator;
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper;
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper;
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask;
import velrato.android.activity_core.domain.sync.activity.DownloadActivities;
import velrato.android.activity_core.domain.sync.activity.DownloadForceInsertActivities;
import velrato.android.activity_core.domain.sync.activity.SendDeletedActivities;
import velrato.android.activity_core.domain.sync.activity.SendUnSyncedActivities;
import velrato.android.activity_core.domain.sync.activity.SendUpdatedActivities;
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask;
import velrato.android.activity_core.domain.sync.activitydefinition.ClubActivityDefinitionsSyncTask;
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitions;
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitionsMine;
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask;
import velrato.android.activity_core.domain.sync.activityheartratesession.SendUnSyncedActivityHeartRateSession;
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask;
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask;
import velrato.android.activity_core.domain.sync.elralor.InsertOrDeletePlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.ElraLorSyncTask;
import velrato.android.activity_core.domain.sync.elralor.download.DownloadAllUserPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.download.DownloadClubPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.download.DownloadClubSubscribedContentPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.download.DownloadPlatformPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.download.DownloadUserMinePlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.download.DownloadUserUsedPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.send.SendAllUserPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.send.SendDeletedPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.send.SendUnSyncedPlanDefinitions;
import velrato.android.activity_core.domain.sync.elralor.send.SendUpdatedPlanDefinitions;
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances;
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask;
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances;
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances;
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances;
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask;
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync;
import velrato.android.coaching.domain.api.CoachApiClient;
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester;
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester;
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester;
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester;
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester;
import velrato.android.coaching.domain.db.client.CoachClientDataMapper;
import velrato.android.coaching.domain.db.client.CoachClientRepository;
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper;
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository;
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper;
import velrato.android.coaching.domain.db.note.MemberNoteRepository;
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask;
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper;
import velrato.android.coaching.domain.db.permission.MemberPermissionsDataMapper;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.coaching.domain.model.note.MemberNoteMapper;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.AppInformationProvider;
import velrato.android.common.data.api.CertificateTransparencyProvider;
import velrato.android.common.data.api.MicroservicesRetrofitFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.data.api.RunBeforeEachApiRequest;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor;
import velrato.android.common.data.session.SessionHandler;
import velrato.android.common.data.unit.DistanceUnit;
import velrato.android.common.data.unit.VelocityUnit;
import velrato.android.common.data.unit.WeightUnit;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.access.requester.IAccessRequester;
import velrato.android.common.domain.api.banner.requester.BannerRequester;
import velrato.android.common.domain.api.banner.response.BannerApiResponseParser;
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester;
import velrato.android.common.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester;
import velrato.android.common.domain.api.club.requester.IClubRequester;
import velrato.android.common.domain.api.clubgoal.requester.ClubGoalRequester;
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponseParser;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester;
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRequester;
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponseParser;
import velrato.android.common.domain.api.foodinstance.requester.FoodInstanceRequester;
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester;
import velrato.android.common.domain.api.group.requester.GroupRequester;
import velrato.android.common.domain.api.group.response.GroupApiResponseParser;
import velrato.android.common.domain.api.group.response.GroupDetailApiResponseParser;
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester;
import velrato.android.common.domain.api.user.requester.IUserRequester;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.branding.PrimaryColor;
import velrato.android.common.domain.branding.PrimaryDarkColor;
import velrato.android.common.domain.cleaner.Cleaner;
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask;
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask;
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask;
import velrato.android.common.domain.cleaner.task.platform.BodyMetricDefinitionsCleanTask;
import velrato.android.common.domain.cleaner.task.user.FoodDefinitionCleanTask;
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper;
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper;
import velrato.android.common.domain.cleaner.task.user.FoodInstanceCleanTask;
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask;
import velrato.android.common.domain.cleaner.task.user.UserBodyMetricsCleanTask;
import velrato.android.common.domain.cleaner.task.user.UserCleanTask;
import velrato.android.common.domain.conversion.DimensionConverter;
import velrato.android.common.domain.conversion.DistanceConverter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.db.banner.BannerDataMapper;
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper;
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository;
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper;
import velrato.android.common.domain.db.club.ClubDataMapper;
import velrato.android.common.domain.db.club.ClubRepository;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository;
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper;
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor;
import velrato.android.common.domain.db.clubmember.ClubMemberRepository;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository;
import velrato.android.common.domain.db.foodplan.FoodPlanRepository;
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository;
import velrato.android.common.domain.db.user.UserDataMapper;
import velrato.android.common.domain.db.user.UserRepository;
import velrato.android.common.domain.encryption.CryptLib;
import velrato.android.common.domain.model.banner.BannerMapper;
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper;
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper;
import velrato.android.common.domain.model.foodplan.FoodPlanMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.model.group.GroupMapper;
import velrato.android.common.domain.model.payment.IABPaymentMapper;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.domain.model.usersettings.UserSettingsMapper;
import velrato.android.common.domain.multiclub.SwitchClub;
import velrato.android.common.domain.prefs.ClubPrefsDataMapper;
import velrato.android.common.domain.prefs.IClubPrefsDataMapper;
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor;
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask;
import velrato.android.common.domain.sync.task.bodymetric.DownloadBodyMetrics;
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask;
import velrato.android.common.domain.sync.task.bodymetric.SendDeletedBodyMetrics;
import velrato.android.common.domain.sync.task.bodymetric.SendUnSyncedBodyMetrics;
import velrato.android.common.domain.sync.task.bodymetricdefinition.BodyMetricDefinitionSyncTask;
import velrato.android.common.domain.sync.task.bodymetricdefinition.DownloadBodyMetricDefinitions;
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask;
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask;
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask;
import velrato.android.common.domain.sync.task.club.ClubSyncTask;
import velrato.android.common.domain.sync.task.club.DownloadClubEntities;
import velrato.android.common.domain.sync.task.club.DownloadClubs;
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings;
import velrato.android.common.domain.sync.task.foodinstance.DownloadFoodInstances;
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans;
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask;
import velrato.android.common.domain.db.foodportion.FoodPortionDataMapper;
import velrato.android.common.domain.sync.task.fooddefinition.ForceInsertFoodDefinitionsUsed;
import velrato.android.common.domain.sync.task.fooddefinition.SendUnSyncedFoodPortions;
import velrato.android.common.domain.sync.task.fooddefinition.SendUnSyncedFoodDefinitions;
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester;
import velrato.android.common.domain.sync.task.foodplan.SendUnSyncedFoodPlans;
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask;
import velrato.android.common.domain.sync.task.user.UserSyncTask;
import velrato.android.common.domain.sync.task.usersettings.DownloadUserSettings;
import velrato.android.common.domain.sync.task.usersettings.SendUserSettings;
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask;
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker;
import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.domain.unitsystem.LengthUnitSystem;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;
import velrato.android.common.domain.url.PlatformUrl;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.keyboard.SoftKeyboardController;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.permission.PermissionChecker;
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester;
import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester;
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask;
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask;
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper;
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper;
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper;
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper;
import velrato.android.features.achievements.domain.sync.AchievementSyncTask;
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker;
import velrato.android.features.achievements.domain.sync.DownloadAchievementDefinitions;
import velrato.android.features.achievements.domain.sync.DownloadAchievementInstances;
import velrato.android.features.habits.domain.HabitFactory;
import velrato.android.features.habits.domain.HabitInteractor;
import velrato.android.features.habits.domain.HabitReminderInteractor;
import velrato.android.features.habits.domain.HabitWeekInteractor;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository;
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatch;
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchController;
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchExerciseInteractor;
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchStepsInteractor;
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchWorkManager;
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchWorker;
import velrato.android.features.vod.domain.api.VideoOnDemandRequester;
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask;
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper;
import velrato.android.features.vod.domain.sync.DownloadVideoOnDemandContent;
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask;
import velrato.android.virtuagym.Virtuagym;
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService;
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver;
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController;
import velrato.android.virtuagym.domain.access.FitnessSessionHandler;
import velrato.android.virtuagym.domain.api.FitnessApiClient;
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester;
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester;
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester;
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester;
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner;
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubMemberCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityHeartRatesCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserGoogleFitCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserZallaFenCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask;
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper;
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper;
import velrato.android.virtuagym.domain.db.group.GroupDataMapper;
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper;
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper;
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper;
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor;
import velrato.android.virtuagym.domain.googlefit.GoogleFitClient;
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper;
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit;
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFitActivityMapper;
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.domain.reminder.AlarmReceiver;
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask;
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents;
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.DownloadCoachClients;
import velrato.android.virtuagym.domain.sync.task.coach.SendUnsyncedCoachClients;
import velrato.android.virtuagym.domain.sync.task.coach.SendUpdatedCoachClients;
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientDownloadActivities;
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientDownloadForceInsertActivities;
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientDownloadBodyMetrics;
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientDownloadClubEvents;
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientDownloadFoodPlans;
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.medical.DownloadMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendDeletedMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendUnsyncedMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendUpdatedMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.note.DownloadMemberNotes;
import velrato.android.virtuagym.domain.sync.task.coach.note.SendUnsyncedMemberNotes;
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientDownloadPlanInstances;
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask;
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask;
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask;
import velrato.android.virtuagym.domain.sync.task.group.DownloadJoinedGroups;
import velrato.android.virtuagym.domain.sync.task.group.JoinedGroupsSyncTask;
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask;
import velrato.android.virtuagym.domain.sync.task.notification.DownloadNotifications;
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask;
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
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper;
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter;

import java.util.Objects;

import okhttp3.OkHttpClient;

@DaggerGenerated
public final class DaggerFitnessApplicationComponent implements FitnessApplicationComponent {
  /**
   * Parent component that supplies the Android context, platform managers, unit settings, colours,
   * the Cleaner and the club and user requesters. Every call that needs one of these objects reads
   * it through this field, and the field is never replaced after construction.
   */
  public final ApplicationComponent applicationComponent;

  /**
   * Stores the parent as given. Builder.build is the path that rejects a missing parent, so a
   * component built here with null only fails, with a NullPointerException, when a method first
   * reads applicationComponent.
   */
  public DaggerFitnessApplicationComponent(ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
  }

  @Override
  public Cleaner getCleaner() {
    Cleaner cleaner = applicationComponent.getCleaner();
    // Objects.requireNonNull throws a NullPointerException with this message when the parent
    // returns null, so a parent without a Cleaner fails at this call rather than later where the
    // result is used. Most getters below, and many factories, repeat the same check on each value
    // they take from the parent.
    Objects.requireNonNull(cleaner, "Cannot return null from a non-@Nullable component method");
    return cleaner;
  }

  /**
   * Each call returns a new data mapper with its own CoachClientMapper. The coach client sync
   * steps and the cleaner's coach clients task each call this, so none of them share a data
   * mapper.
   */
  public final CoachClientDataMapper createCoachClientDataMapper() {
    CoachClientDataMapper mapper = new CoachClientDataMapper();
    mapper.mapper = new CoachClientMapper();
    return mapper;
  }

  /**
   * The download and send steps each get their own UserSettingsRequester, because
   * createUserSettingsRequester runs once per step, and each gets its own
   * UserSettingsPrefsDataMapper. Only the send step also gets a UserSettingsMapper. The full,
   * from-background and login workers each build a separate copy of this task.
   */
  public final UserSettingsSyncTask createUserSettingsSyncTask() {
    UserSettingsSyncTask task = new UserSettingsSyncTask();
    DownloadUserSettings settings = new DownloadUserSettings();
    settings.requester = createUserSettingsRequester();
    settings.prefsDataMapper = new UserSettingsPrefsDataMapper();
    task.download = settings;
    SendUserSettings settings1 = new SendUserSettings();
    settings1.requester = createUserSettingsRequester();
    settings1.mapper = new UserSettingsMapper();
    settings1.prefsDataMapper = new UserSettingsPrefsDataMapper();
    task.send = settings1;
    return task;
  }

  @Override
  public IClubRequester getClubRequester() {
    IClubRequester requester = applicationComponent.getClubRequester();
    Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
    return requester;
  }

  /**
   * Returns a repository that holds only a new CoachClientMapper. It is called for every coach
   * client step, for each medical info repository and data mapper, and for the member note
   * repository, so none of these share a repository instance.
   */
  public final CoachClientRepository createCoachClientRepository() {
    CoachClientRepository repository = new CoachClientRepository();
    repository.mapper = new CoachClientMapper();
    return repository;
  }

  /**
   * Assembles the user sync step. The requester and the Cleaner come from the parent; the
   * repository, data mappers, club objects and SwitchClub are built fresh. One call builds two
   * FirebaseAnalyticsInteractor instances, one for SwitchClub and one for the task, and two
   * separate ClubMemberRepository objects with the same wiring.
   */
  public final UserSyncTask createUserSyncTask() {
    UserSyncTask task = new UserSyncTask();
    IUserRequester requester = applicationComponent.getUserRequester();
    Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
    // The requester is taken from the parent, the same source getUserRequester reads, rather than
    // built here. The null check makes a missing requester fail while the task is being assembled,
    // not when the sync later runs.
    task.requester = requester;
    UserRepository repository = new UserRepository();
    UserMapper mapper = new UserMapper();
    mapper.userDetails = createUserDetails();
    repository.mapper = mapper;
    task.repository = repository;
    task.dataMapper = new UserDataMapper();
    Cleaner cleaner = applicationComponent.getCleaner();
    Objects.requireNonNull(cleaner, "Cannot return null from a non-@Nullable component method");
    // The task receives the parent's Cleaner, the same object source that getCleaner and
    // injectFitnessSessionHandler use.
    task.cleaner = cleaner;
    task.clubRepository = createClubRepository();
    task.clubDataMapper = createClubDataMapper();
    // SwitchClub gets its own club feature, club, home screen settings and club member
    // repositories, each with a fresh mapper. None of them are the repositories the task itself
    // holds, such as the one in task.clubRepository.
    SwitchClub club = new SwitchClub();
    ClubFeatureRepository repository1 = new ClubFeatureRepository();
    repository1.mapper = new ClubFeatureMapper();
    club.clubFeatureRepository = repository1;
    club.clubRepository = createClubRepository();
    CustomHomeScreenSettingsRepository repository2 = new CustomHomeScreenSettingsRepository();
    repository2.mapper = new CustomHomeScreenSettingsMapper();
    club.customHomeScreenSettingsRepository = repository2;
    // The club prefs data mapper is the one object in SwitchClub that comes from the parent rather
    // than being built here; createClubDataMapper takes it from the same parent method.
    IClubPrefsDataMapper mapper1 = applicationComponent.getClubPrefsDataMapper();
    Objects.requireNonNull(mapper1, "Cannot return null from a non-@Nullable component method");
    club.clubPrefsDataMapper = mapper1;
    ClubMemberRepository repository3 = new ClubMemberRepository();
    repository3.userDetails = createUserDetails();
    repository3.mapper = new ClubMemberMapper();
    club.clubMemberRepository = repository3;
    club.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
    // The interactor's repository is built apart from repository3 above, so SwitchClub and its
    // ClubMemberInteractor hold two different ClubMemberRepository objects, each with its own
    // UserDetails and mapper.
    ClubMemberInteractor interactor = new ClubMemberInteractor();
    interactor.clubMemberDataMapper = new ClubMemberDataMapper();
    ClubMemberRepository repository4 = new ClubMemberRepository();
    repository4.userDetails = createUserDetails();
    repository4.mapper = new ClubMemberMapper();
    interactor.clubMemberRepository = repository4;
    club.clubMemberInteractor = interactor;
    club.userDetails = createUserDetails();
    task.switchClub = club;
    task.userDetails = createUserDetails();
    task.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
    // FirebaseRemoteConfigInteractor needs no fields here and is constructed directly.
    task.remoteConfigInteractor = new FirebaseRemoteConfigInteractor();
    return task;
  }

  @Override
  public SoftKeyboardController getSoftKeyboardController() {
    SoftKeyboardController controller = applicationComponent.getSoftKeyboardController();
    Objects.requireNonNull(controller, "Cannot return null from a non-@Nullable component method");
    return controller;
  }

  /**
   * Holds both the plain ApiClient and a CoachApiClient. The CoachApiClient wraps a
   * MonolithRetrofitFactory built fresh for this requester, so each CoachClientRequester brings
   * its own retrofit factory, credentials provider and analytics interactor.
   */
  public final CoachClientRequester createCoachClientRequester() {
    CoachClientRequester requester = new CoachClientRequester();
    requester.apiClient = createApiClient();
    requester.mapper = new CoachClientMapper();
    requester.coachApiClient = createCoachApiClient();
    return requester;
  }

  /**
   * The VOD sync task gets a permission interactor and one download step. The download pairs a
   * requester and a data mapper that are constructed directly, with no fields set here.
   */
  public final VideoOnDemandSyncTask createVideoOnDemandSyncTask() {
    VideoOnDemandSyncTask task = new VideoOnDemandSyncTask();
    task.permissionInteractor = createSyncPermissionInteractor();
    DownloadVideoOnDemandContent content = new DownloadVideoOnDemandContent();
    content.requester = new VideoOnDemandRequester();
    content.dataMapper = new VideoOnDemandDataMapper();
    task.download = content;
    return task;
  }

  @Override
  public Context getContext() {
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    return context;
  }

  /**
   * Coach client sync is split into sendUnsynced, sendUpdated and download steps. Each step gets
   * its own repository, requester and UserDetails, so no state passes between them through these
   * fields. Five workers use this task: full, coach selected client, coach clients,
   * from-background and login.
   */
  public final CoachClientSyncTask createCoachClientSyncTask() {
    CoachClientSyncTask task = new CoachClientSyncTask();
    task.userDetails = createUserDetails();
    SendUnsyncedCoachClients clients = new SendUnsyncedCoachClients();
    clients.repository = createCoachClientRepository();
    clients.requester = createCoachClientRequester();
    clients.userDetails = createUserDetails();
    // New clients go out through AddCoachClientRemoteInteractor. It combines a ClubMemberRequester
    // on the plain ApiClient with a ClubMemberCoachesRequester on a CoachApiClient, and maps
    // results back with its own mapper and data mapper.
    AddCoachClientRemoteInteractor interactor = new AddCoachClientRemoteInteractor();
    ClubMemberRequester requester = new ClubMemberRequester();
    requester.apiClient = createApiClient();
    interactor.requester = requester;
    ClubMemberCoachesRequester requester1 = new ClubMemberCoachesRequester();
    requester1.coachApiClient = createCoachApiClient();
    interactor.coachesRequester = requester1;
    interactor.mapper = new CoachClientMapper();
    interactor.dataMapper = createCoachClientDataMapper();
    clients.interactor = interactor;
    task.sendUnsynced = clients;
    // Updated clients are sent with a ClubMemberRequester rather than the CoachClientRequester
    // that the other two steps use. This step also carries a mapper and a data mapper for writing
    // results back locally.
    SendUpdatedCoachClients clients1 = new SendUpdatedCoachClients();
    clients1.repository = createCoachClientRepository();
    ClubMemberRequester requester2 = new ClubMemberRequester();
    requester2.apiClient = createApiClient();
    clients1.requester = requester2;
    clients1.mapper = new CoachClientMapper();
    clients1.dataMapper = createCoachClientDataMapper();
    clients1.userDetails = createUserDetails();
    task.sendUpdated = clients1;
    // The download step pairs a CoachClientRequester with a data mapper and a repository; its
    // repository is separate from the ones the two send steps hold.
    DownloadCoachClients clients2 = new DownloadCoachClients();
    clients2.requester = createCoachClientRequester();
    clients2.dataMapper = createCoachClientDataMapper();
    clients2.repository = createCoachClientRepository();
    clients2.userDetails = createUserDetails();
    task.download = clients2;
    return task;
  }

  @Override
  public ConnectivityManager getConnectivityManager() {
    ConnectivityManager manager = applicationComponent.getConnectivityManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    return manager;
  }

  /**
   * Device registration reaches the server through a FitnessApiClient, which wraps a fresh
   * MonolithRetrofitFactory. The full, to-background and login workers each build their own copy
   * of this task.
   */
  public final DeviceRegistrationSyncTask createDeviceRegistrationSyncTask() {
    DeviceRegistrationSyncTask task = new DeviceRegistrationSyncTask();
    task.dataMapper = new DeviceRegistrationDataMapper();
    DeviceRegistrationRequester requester = new DeviceRegistrationRequester();
    requester.mapper = new DeviceRegistrationMapper();
    requester.apiClient = createFitnessApiClient();
    task.requester = requester;
    task.userDetails = createUserDetails();
    return task;
  }

  @Override
  public SQLiteDatabase getDatabase() {
    SQLiteDatabase database = applicationComponent.getDatabase();
    Objects.requireNonNull(database, "Cannot return null from a non-@Nullable component method");
    return database;
  }

  /**
   * The converter holds its own UserDetails. GoogleFit's mapper, both ZallaFen interactors and
   * BodyMetricUnitSystemConverter each call this, so each gets a separate converter.
   */
  public final DistanceConverter createDistanceConverter() {
    DistanceConverter converter = new DistanceConverter();
    converter.userDetails = createUserDetails();
    return converter;
  }

  /**
   * Fills the full sync worker with each sync task it runs. Every field gets a separately built
   * task, so the user, club, coach and plan graphs below share no instances. The network detector,
   * SyncBus and RetrofitApiClient set first are the same trio that every inject method for a
   * SyncWorker assigns first.
   */
  @Override
  public void injectFitnessFullSyncWorker(FitnessFullSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.userSync = createUserSyncTask();
    worker.iabPaymentSync = createIABPaymentSyncTask();
    worker.clubSync = createClubSyncTask();
    worker.userDetails = createUserDetails();
    worker.coachClientSync = createCoachClientSyncTask();
    worker.memberPermissionsSync = createMemberPermissionsSyncTask();
    worker.clubEventSync = createClubEventSyncTask();
    worker.achievementSync = createAchievementSyncTask();
    worker.notificationSync = createNotificationSyncTask();
    worker.deviceRegistrationSync = createDeviceRegistrationSyncTask();
    worker.habitSync = createHabitSyncTask();
    createTrainingSessionSyncTask();
    worker.activityDefinitionSync = createActivityDefinitionSyncTask();
    worker.bodyMetricDefinitionSync = createBodyMetricDefinitionSyncTask();
    worker.bodyMetricSync = createBodyMetricSyncTask();
    worker.userSettingsSync = createUserSettingsSyncTask();
    worker.foodPlanSync = createFoodPlanSyncTask();
    worker.googleFitSync = createGoogleFitSyncTask();
    // Plan definitions, plan instances, activities, heart rate sessions and training sessions
    // reach this worker only through this composite; the activity definition and body metric tasks
    // above are set as separate fields.
    worker.planAndActivitiesSync = createPlanAndActivitiesSyncTask();
    worker.videoOnDemandSync = createVideoOnDemandSyncTask();
  }

  /**
   * Builds the analytics interactor from the parent's app context, then fills it. One call makes
   * two ClubFeatures and five UserDetails: one for the interactor, one inside each ClubFeatures,
   * and one each for the club goal mapper and repository. Every retrofit factory hook calls this
   * too, so the graph repeats inside each factory.
   */
  public final FirebaseAnalyticsInteractor createFirebaseAnalyticsInteractor() {
    Context context = applicationComponent.getAppContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    FirebaseAnalyticsInteractor interactor = new FirebaseAnalyticsInteractor(context);
    interactor.userDetails = createUserDetails();
    interactor.clubFeatures = createClubFeatures();
    // GoalRetrieveInteractor reads club goals through its own ClubGoalRepository, whose mapper and
    // repository each hold a separate UserDetails. It also gets a second ClubFeatures, distinct
    // from the one set on the analytics interactor.
    GoalRetrieveInteractor interactor1 = new GoalRetrieveInteractor();
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    interactor1.resourceRetriever = retriever;
    ClubGoalRepository repository = new ClubGoalRepository();
    ClubGoalMapper mapper = new ClubGoalMapper();
    mapper.userDetails = createUserDetails();
    repository.mapper = mapper;
    repository.userDetails = createUserDetails();
    interactor1.clubGoalRepository = repository;
    interactor1.clubFeatures = createClubFeatures();
    interactor.goalRetrieveInteractor = interactor1;
    return interactor;
  }

  @Override
  public SessionHandler getSessionHandler() {
    SessionHandler handler = applicationComponent.getSessionHandler();
    Objects.requireNonNull(handler, "Cannot return null from a non-@Nullable component method");
    return handler;
  }

  /**
   * Each FitnessApiClient owns a new MonolithRetrofitFactory. Device registration, notification
   * and club event requesters all obtain their client here.
   */
  public final FitnessApiClient createFitnessApiClient() {
    FitnessApiClient client = new FitnessApiClient();
    client.retrofitFactory = createMonolithRetrofitFactory();
    return client;
  }

  /**
   * Fills the worker that syncs a coach's selected client. Most coach client tasks are built
   * inline here rather than through a factory, and each download pairs the regular requester with
   * a coach-specific one. The coach client, send plan and activities, and send body metric tasks
   * come from shared factories instead. The worker receives a TrainingSessionsSync directly, not
   * wrapped in a TrainingSessionSyncTask.
   */
  @Override
  public void injectCoachSelectedClientSyncWorker(CoachSelectedClientSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    // Activity download uses two requesters, the regular ActivityRequester and a
    // CoachClientActivityRequester, each on its own ApiClient and ActivityCoreApiClient. The
    // force-insert step gets the same pair but no repository.
    CoachClientActivitySyncTask task = new CoachClientActivitySyncTask();
    task.coachClientRepository = createCoachClientRepository();
    CoachClientDownloadActivities activities = new CoachClientDownloadActivities();
    activities.requester = createActivityRequester();
    activities.dataMapper = createActivityDataMapper();
    activities.repository = createActivityRepository();
    activities.coachRequester = createCoachClientActivityRequester();
    task.download = activities;
    CoachClientDownloadForceInsertActivities activities1 = new CoachClientDownloadForceInsertActivities();
    activities1.requester = createActivityRequester();
    activities1.dataMapper = createActivityDataMapper();
    activities1.coachRequester = createCoachClientActivityRequester();
    task.downloadForceInsert = activities1;
    worker.activitySync = task;
    // The body metric download holds the regular BodyMetricRequester and a coach requester built
    // inline. Each of them holds its own BodyMetricMapper and RetrofitApiClient.
    CoachClientBodyMetricSyncTask task1 = new CoachClientBodyMetricSyncTask();
    task1.repository = createCoachClientRepository();
    CoachClientDownloadBodyMetrics metrics = new CoachClientDownloadBodyMetrics();
    metrics.requester = createBodyMetricRequester();
    metrics.dataMapper = createBodyMetricDataMapper();
    CoachClientBodyMetricRequester requester = new CoachClientBodyMetricRequester();
    requester.mapper = createBodyMetricMapper();
    requester.retrofitApiClient = createRetrofitApiClient();
    metrics.coachRequester = requester;
    task1.download = metrics;
    worker.bodyMetricSync = task1;
    // The coach food plan requester gets the same three fields that createFoodPlanRequester sets,
    // an ApiClient, a FoodPlanMapper and a RetrofitApiClient, but on the coach client type.
    CoachClientFoodPlanSyncTask task2 = new CoachClientFoodPlanSyncTask();
    task2.repository = createCoachClientRepository();
    CoachClientDownloadFoodPlans plans = new CoachClientDownloadFoodPlans();
    plans.requester = createFoodPlanRequester();
    CoachClientFoodPlanRequester requester1 = new CoachClientFoodPlanRequester();
    requester1.apiClient = createApiClient();
    requester1.mapper = new FoodPlanMapper();
    requester1.retrofitApiClient = createRetrofitApiClient();
    plans.coachRequester = requester1;
    task2.download = plans;
    worker.foodPlanSync = task2;
    // The plan instance download gets its data mapper directly, plus a coach requester on an
    // ActivityCoreApiClient that mirrors the wiring of createPlanInstanceRequester.
    CoachClientPlanInstanceSyncTask task3 = new CoachClientPlanInstanceSyncTask();
    task3.repository = createCoachClientRepository();
    CoachClientDownloadPlanInstances instances = new CoachClientDownloadPlanInstances();
    instances.requester = createPlanInstanceRequester();
    instances.dataMapper = new PlanInstanceDataMapper();
    CoachClientPlanInstanceRequester requester2 = new CoachClientPlanInstanceRequester();
    requester2.apiClient = createApiClient();
    requester2.mapper = new PlanInstanceMapper();
    requester2.activityCoreApiClient = createActivityCoreApiClient();
    instances.coachRequester = requester2;
    task3.download = instances;
    worker.planInstanceSync = task3;
    // Medical info sync has four steps: sendDeleted, sendUpdated, sendUnsynced and download. Each
    // step calls the medical info repository, requester and data mapper factories separately, and
    // the repository and data mapper each build their own CoachClientRepository. With the two
    // direct coach client repositories below, this task alone holds ten CoachClientRepository
    // instances.
    CoachClientMedicalInfoSyncTask task4 = new CoachClientMedicalInfoSyncTask();
    SendDeletedMedicalInfo info = new SendDeletedMedicalInfo();
    info.repository = createMedicalInfoRepository();
    info.requester = createMedicalInfoApiRequester();
    info.dataMapper = createMedicalInfoDataMapper();
    task4.sendDeleted = info;
    SendUpdatedMedicalInfo info1 = new SendUpdatedMedicalInfo();
    info1.repository = createMedicalInfoRepository();
    info1.requester = createMedicalInfoApiRequester();
    info1.dataMapper = createMedicalInfoDataMapper();
    task4.sendUpdated = info1;
    SendUnsyncedMedicalInfo info2 = new SendUnsyncedMedicalInfo();
    info2.repository = createMedicalInfoRepository();
    info2.coachClientRepository = createCoachClientRepository();
    info2.requester = createMedicalInfoApiRequester();
    info2.dataMapper = createMedicalInfoDataMapper();
    task4.sendUnsynced = info2;
    DownloadMedicalInfo info3 = new DownloadMedicalInfo();
    info3.coachClientRepository = createCoachClientRepository();
    info3.requester = createMedicalInfoApiRequester();
    info3.dataMapper = createMedicalInfoDataMapper();
    info3.repository = createMedicalInfoRepository();
    task4.download = info3;
    worker.medicalInfoSync = task4;
    // Member notes have a send step and a download step, each with its own MemberNoteApiRequester
    // on a CoachApiClient. The send step's MemberNoteRepository carries its own coach client
    // repository, besides the one the step holds directly.
    CoachClientMemberNoteSyncTask task5 = new CoachClientMemberNoteSyncTask();
    SendUnsyncedMemberNotes notes = new SendUnsyncedMemberNotes();
    MemberNoteRepository repository = new MemberNoteRepository();
    repository.mapper = new MemberNoteMapper();
    repository.coachClientRepository = createCoachClientRepository();
    notes.repository = repository;
    notes.coachClientRepository = createCoachClientRepository();
    MemberNoteApiRequester requester3 = new MemberNoteApiRequester();
    requester3.mapper = new MemberNoteMapper();
    requester3.apiClient = createCoachApiClient();
    notes.requester = requester3;
    notes.dataMapper = createMemberNoteDataMapper();
    task5.sendUnsynced = notes;
    DownloadMemberNotes notes1 = new DownloadMemberNotes();
    MemberNoteApiRequester requester4 = new MemberNoteApiRequester();
    requester4.mapper = new MemberNoteMapper();
    requester4.apiClient = createCoachApiClient();
    notes1.requester = requester4;
    notes1.coachClientRepository = createCoachClientRepository();
    notes1.dataMapper = createMemberNoteDataMapper();
    task5.download = notes1;
    worker.memberNoteSync = task5;
    // The coach club event download holds a ClubEventRequester and a
    // CoachClientClubEventRequester, each with its own FitnessApiClient. It also gets a
    // ReminderNotificationController built fresh for this worker.
    CoachClientClubEventSyncTask task6 = new CoachClientClubEventSyncTask();
    task6.coachClientRepository = createCoachClientRepository();
    CoachClientDownloadClubEvents events = new CoachClientDownloadClubEvents();
    ClubEventRequester requester5 = new ClubEventRequester();
    requester5.mapper = new ClubEventMapper();
    requester5.fitnessApiClient = createFitnessApiClient();
    events.requester = requester5;
    events.dataMapper = new ClubEventDataMapper();
    events.userDetails = createUserDetails();
    events.reminderNotificationController = createReminderNotificationController();
    CoachClientClubEventRequester requester6 = new CoachClientClubEventRequester();
    requester6.mapper = new ClubEventMapper();
    requester6.fitnessApiClient = createFitnessApiClient();
    events.coachRequester = requester6;
    task6.download = events;
    worker.clubEventSync = task6;
    // These three tasks come from the factories that other workers use, so a change to
    // createCoachClientSyncTask, createSendPlanAndActivitiesSyncTask or
    // createSendBodyMetricSyncTask also changes this worker.
    worker.coachClientSync = createCoachClientSyncTask();
    worker.sendPlanAndActivitiesSync = createSendPlanAndActivitiesSyncTask();
    worker.sendBodyMetricSync = createSendBodyMetricSyncTask();
    worker.userDetails = createUserDetails();
    TrainingSessionsSync sync = new TrainingSessionsSync();
    sync.retrofitApiClient = createRetrofitApiClient();
    sync.userDetails = createUserDetails();
    worker.trainingSessionsSync = sync;
  }

  /**
   * Used by the food plan download and send steps. Each call builds a separate ApiClient and
   * RetrofitApiClient.
   */
  public final FoodPlanRequester createFoodPlanRequester() {
    FoodPlanRequester requester = new FoodPlanRequester();
    requester.apiClient = createApiClient();
    requester.mapper = new FoodPlanMapper();
    requester.retrofitApiClient = createRetrofitApiClient();
    return requester;
  }

  /**
   * Besides the common trio, this worker gets only the Google Fit task and the plan and activities
   * composite, plus its UserDetails.
   */
  @Override
  public void injectFitnessActivitySyncWorker(FitnessActivitySyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.googleFitSync = createGoogleFitSyncTask();
    worker.planAndActivitiesSync = createPlanAndActivitiesSyncTask();
    worker.userDetails = createUserDetails();
  }

  /**
   * Food plan sync gathers six steps: food plan download and send, food instance download, and
   * three food definition steps. The three food definition steps are the only ones that share an
   * object, the FoodDefinitionRequester created below.
   */
  public final FoodPlanSyncTask createFoodPlanSyncTask() {
    FoodPlanSyncTask task = new FoodPlanSyncTask();
    DownloadFoodPlans plans = new DownloadFoodPlans();
    plans.requester = createFoodPlanRequester();
    task.download = plans;
    SendUnSyncedFoodPlans plans1 = new SendUnSyncedFoodPlans();
    plans1.requester = createFoodPlanRequester();
    FoodPlanRepository repository = new FoodPlanRepository();
    repository.mapper = new FoodPlanMapper();
    plans1.repository = repository;
    task.sendUnSynced = plans1;
    DownloadFoodInstances instances = new DownloadFoodInstances();
    instances.requester = new FoodInstanceRequester();
    // The requester is assigned first and then filled through instances.requester, so the two
    // writes below land on the same FoodInstanceRequester the step holds. Reversing the order
    // would dereference a null field and throw.
    instances.requester.apiClient = createApiClient();
    instances.requester.mapper = new FoodInstanceMapper();
    instances.foodInstanceDataMapper = new FoodInstanceDataMapper();
    task.downloadFoodInstances = instances;
    // One FoodDefinitionRequester, with one ApiClient, is handed to the unsynced definitions,
    // unsynced portions and used definitions steps, so any state it keeps is visible to all three
    // within one task.
    FoodDefinitionRequester foods = new FoodDefinitionRequester();
    foods.apiClient = createApiClient();
    SendUnSyncedFoodDefinitions definitions = new SendUnSyncedFoodDefinitions();
    definitions.requester = foods;
    definitions.foodDefinitionDataMapper = new FoodDefinitionDataMapper();
    task.sendFoodDefinitions = definitions;
    SendUnSyncedFoodPortions portions = new SendUnSyncedFoodPortions();
    portions.requester = foods;
    portions.foodPortionDataMapper = new FoodPortionDataMapper();
    task.sendFoodPortions = portions;
    ForceInsertFoodDefinitionsUsed used = new ForceInsertFoodDefinitionsUsed();
    used.requester = foods;
    used.foodDefinitionDataMapper = new FoodDefinitionDataMapper();
    task.downloadUsedFoodDefinitions = used;
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  /**
   * The FCM service gets an ImageLoader built on the app context and the platform URL, and its own
   * analytics interactor.
   */
  @Override
  public void injectFcmMessagingService(FcmMessagingService service) {
    service.imageLoader = createImageLoader();
    service.analyticsInteractor = createFirebaseAnalyticsInteractor();
  }

  /**
   * Google Fit sync runs through GoogleFitActivityInteractor. The interactor combines a client on
   * the app context, a GoogleFit object with club features and user details, an activity mapper, a
   * permission checker, and the activity data mapper and repository. The task also holds its own
   * SyncBus, separate from the one its worker gets.
   */
  public final GoogleFitSyncTask createGoogleFitSyncTask() {
    GoogleFitSyncTask task = new GoogleFitSyncTask();
    GoogleFitActivityInteractor interactor = new GoogleFitActivityInteractor();
    GoogleFitClient client = new GoogleFitClient();
    Context context = applicationComponent.getAppContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    client.context = context;
    interactor.client = client;
    GoogleFit fit = new GoogleFit();
    fit.clubFeatures = createClubFeatures();
    fit.userDetails = createUserDetails();
    interactor.fit = fit;
    // The mapper reads the length unit system and the velocity and distance units from the parent
    // each time this task is built, so each new task picks up whatever the parent returns at that
    // moment.
    GoogleFitActivityMapper mapper = new GoogleFitActivityMapper();
    mapper.distanceConverter = createDistanceConverter();
    LengthUnitSystem system = applicationComponent.getLengthUnitSystem();
    Objects.requireNonNull(system, "Cannot return null from a non-@Nullable component method");
    mapper.lengthUnitSystem = system;
    VelocityUnit unit = applicationComponent.getVelocityUnit();
    Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable component method");
    mapper.velocityUnit = unit;
    DistanceUnit unit1 = applicationComponent.getDistanceUnit();
    Objects.requireNonNull(unit1, "Cannot return null from a non-@Nullable component method");
    mapper.distanceUnit = unit1;
    mapper.userDetails = createUserDetails();
    interactor.mapper = mapper;
    // PermissionChecker is built here rather than taken from a factory, and it reads the parent's
    // app context.
    PermissionChecker checker = new PermissionChecker();
    Context context1 = applicationComponent.getAppContext();
    Objects.requireNonNull(context1, "Cannot return null from a non-@Nullable component method");
    checker.context = context1;
    interactor.checker = checker;
    interactor.activityDataMapper = createActivityDataMapper();
    interactor.userDetails = createUserDetails();
    interactor.activityRepository = createActivityRepository();
    task.interactor = interactor;
    task.syncBus = new SyncBus();
    return task;
  }

  @Override
  public ResourceRetriever getResourceRetriever() {
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    return retriever;
  }

  /**
   * The permission interactor is the only field of HabitSyncTask that is set here.
   */
  public final HabitSyncTask createHabitSyncTask() {
    HabitSyncTask task = new HabitSyncTask();
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  @Override
  public IClubPrefsDataMapper getClubPrefsDataMapper() {
    IClubPrefsDataMapper mapper = applicationComponent.getClubPrefsDataMapper();
    Objects.requireNonNull(mapper, "Cannot return null from a non-@Nullable component method");
    return mapper;
  }

  /**
   * Payment sync uses a repository constructed directly, a requester on the plain ApiClient with
   * an IABPaymentMapper, and an IABPaymentDataMapper.
   */
  public final IABPaymentSyncTask createIABPaymentSyncTask() {
    IABPaymentSyncTask task = new IABPaymentSyncTask();
    task.repository = new IABPaymentRepository();
    IABPaymentRequester requester = new IABPaymentRequester();
    requester.apiClient = createApiClient();
    requester.mapper = new IABPaymentMapper();
    task.requester = requester;
    task.dataMapper = new IABPaymentDataMapper();
    return task;
  }

  /**
   * The watch controller and the worker each get their own ZallaFenWatch instance. The steps and
   * exercise interactors each hold their own repositories and factories.
   */
  @Override
  public void injectZallaFenWatchWorker(ZallaFenWatchWorker worker) {
    ZallaFenWatchController controller = new ZallaFenWatchController();
    Context context = applicationComponent.getAppContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    controller.context = context;
    controller.zallaFenWatch = createZallaFenWatch();
    ZallaFenWatchStepsInteractor interactor = new ZallaFenWatchStepsInteractor();
    interactor.activityRepository = createActivityRepository();
    interactor.activityFactory = createActivityFactory();
    interactor.activityDataMapper = createActivityDataMapper();
    interactor.userDetails = createUserDetails();
    interactor.distanceConverter = createDistanceConverter();
    controller.stepsInteractor = interactor;
    ZallaFenWatchExerciseInteractor interactor1 = new ZallaFenWatchExerciseInteractor();
    interactor1.activityRepository = createActivityRepository();
    interactor1.activityFactory = createActivityFactory();
    interactor1.activityDataMapper = createActivityDataMapper();
    interactor1.userDetails = createUserDetails();
    interactor1.distanceConverter = createDistanceConverter();
    controller.exerciseInteractor = interactor1;
    // The work manager reads getContext while the controller above reads getAppContext. These are
    // separate parent methods, so keep each consumer on the getter it uses now.
    ZallaFenWatchWorkManager manager = new ZallaFenWatchWorkManager();
    Context context1 = applicationComponent.getContext();
    Objects.requireNonNull(context1, "Cannot return null from a non-@Nullable component method");
    manager.context = context1;
    controller.workManager = manager;
    controller.userDetails = createUserDetails();
    worker.watchController = controller;
    worker.zallaFenWatch = createZallaFenWatch();
  }

  /**
   * The loader is constructed with the app context and then given the parent's platform URL. Both
   * parent values are checked for null before the loader is returned.
   */
  public final ImageLoader createImageLoader() {
    Context context = applicationComponent.getAppContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    ImageLoader loader = new ImageLoader(context);
    PlatformUrl url = applicationComponent.getPlatformUrl();
    Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
    loader.platformUrl = url;
    return loader;
  }

  @Override
  public IAccessRequester getAccessRequester() {
    IAccessRequester requester = applicationComponent.getAccessRequester();
    Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
    return requester;
  }

  // Fills the dependencies of an already created repository.
  public final ElraLorRepository populateElraLorRepository(ElraLorRepository repository) {
    // Fills the fields in place and returns the same object, so injectElraLorRepository and
    // createElraLorRepository share this wiring.
    repository.elraLorMapper = createElraLorMapper();
    repository.activityRepository = createActivityRepository();
    repository.clubFeatures = createClubFeatures();
    // The subscribed content repository is built inline. createElraLorSyncTask repeats the same
    // wiring for its subscribed content download step.
    ClubSubscribedContentRepository repository1 = new ClubSubscribedContentRepository();
    ClubSubscribedContentMapper mapper = new ClubSubscribedContentMapper();
    createUserDetails();
    repository1.clubSubscribedContentMapper = mapper;
    repository1.userDetails = createUserDetails();
    repository.clubSubscribedContentRepository = repository1;
    return repository;
  }

  /**
   * Wires each clean task field of the FitnessCleaner; this method only assigns fields and runs
   * none of the tasks. Every task gets data mappers built here, so the cleaner shares no mapper
   * instance with sync tasks built elsewhere.
   */
  @Override
  public void injectFitnessCleaner(FitnessCleaner cleaner) {
    UserCleanTask task = new UserCleanTask();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    task.context = context;
    cleaner.userCleanTask = task;
    UserActivitiesCleanTask task1 = new UserActivitiesCleanTask();
    task1.dataMapper = createActivityDataMapper();
    cleaner.userActivitiesCleanTask = task1;
    UserActivityHeartRatesCleanTask task2 = new UserActivityHeartRatesCleanTask();
    ActivityHeartRateSessionDataMapper mapper = new ActivityHeartRateSessionDataMapper();
    new ActivityHeartRateSessionMapper().jsonParser = new HeartRateJsonParser();
    task2.dataMapper = mapper;
    cleaner.userActivityHeartRatesCleanTask = task2;
    UserBodyMetricsCleanTask task3 = new UserBodyMetricsCleanTask();
    task3.bodyMetricDataMapper = createBodyMetricDataMapper();
    cleaner.userBodyMetricsCleanTask = task3;
    cleaner.userZallaFenCleanTask = new UserZallaFenCleanTask();
    cleaner.userGoogleFitCleanTask = new UserGoogleFitCleanTask();
    // The user, club and platform plan definition clean tasks each call createElraLorDataMapper
    // and createElraLorRepository. The cleaner therefore holds three separate ElraLor
    // repositories, each with its own mapper, activity repository, club features and subscribed
    // content repository.
    UserPlanDefinitionsCleanTask task4 = new UserPlanDefinitionsCleanTask();
    task4.elraLorDataMapper = createElraLorDataMapper();
    task4.elraLorRepository = createElraLorRepository();
    cleaner.userPlanDefinitionsCleanTask = task4;
    cleaner.userActivityDefinitionsCleanTask = new UserActivityDefinitionsCleanTask();
    UserClubEventsCleanTask task5 = new UserClubEventsCleanTask();
    task5.dataMapper = new ClubEventDataMapper();
    cleaner.userClubEventsCleanTask = task5;
    UserHabitCleanTask task6 = new UserHabitCleanTask();
    task6.habitDataMapper = new HabitDataMapper();
    HabitRepository repository = new HabitRepository();
    repository.userDetails = createUserDetails();
    task6.habitRepository = repository;
    cleaner.userHabitCleanTask = task6;
    UserRecentSearchCleanTask task7 = new UserRecentSearchCleanTask();
    task7.recentSearchDataMapper = new RecentSearchDataMapper();
    cleaner.userRecentSearchCleanTask = task7;
    ClubsCleanTask task8 = new ClubsCleanTask();
    task8.clubDataMapper = createClubDataMapper();
    cleaner.clubsCleanTask = task8;
    ClubBannersCleanTask task9 = new ClubBannersCleanTask();
    task9.bannerDataMapper = new BannerDataMapper();
    cleaner.clubBannersCleanTask = task9;
    ClubPlanDefinitionsCleanTask task10 = new ClubPlanDefinitionsCleanTask();
    task10.elraLorRepository = createElraLorRepository();
    task10.elraLorDataMapper = createElraLorDataMapper();
    cleaner.clubPlanDefinitionsCleanTask = task10;
    // The activity definition repository is built inline with a mapper that holds its own
    // UserDetails, the same wiring createActivityFactory uses for its definition repository.
    ClubActivityDefinitionsCleanTask task11 = new ClubActivityDefinitionsCleanTask();
    ActivityDefinitionRepository repository1 = new ActivityDefinitionRepository();
    ActivityDefinitionMapper mapper1 = new ActivityDefinitionMapper();
    mapper1.userDetails = createUserDetails();
    repository1.activityDefinitionMapper = mapper1;
    task11.activityDefinitionRepository = repository1;
    task11.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
    cleaner.clubActivityDefinitionsCleanTask = task11;
    ClubCustomHomeScreenSettingsCleanTask task12 = new ClubCustomHomeScreenSettingsCleanTask();
    task12.customHomeScreenSettingsDataMapper = new CustomHomeScreenSettingsDataMapper();
    cleaner.clubCustomHomeScreenSettingsCleanTask = task12;
    ClubNavigationItemsCleanTask task13 = new ClubNavigationItemsCleanTask();
    task13.navigationItemDataMapper = new NavigationItemDataMapper();
    cleaner.clubNavigationItemsCleanTask = task13;
    ClubFeaturesCleanTask task14 = new ClubFeaturesCleanTask();
    task14.clubFeatureDataMapper = new ClubFeatureDataMapper();
    cleaner.clubFeaturesCleanTask = task14;
    ClubSubscribedContentCleanTask task15 = new ClubSubscribedContentCleanTask();
    task15.clubSubscribedContentDataMapper = new ClubSubscribedContentDataMapper();
    cleaner.clubSubscribedContentCleanTask = task15;
    ClubMemberCleanTask task16 = new ClubMemberCleanTask();
    task16.clubMemberDataMapper = new ClubMemberDataMapper();
    cleaner.clubMemberCleanTask = task16;
    GroupsCleanTask task17 = new GroupsCleanTask();
    task17.groupDataMapper = new GroupDataMapper();
    cleaner.groupsCleanTask = task17;
    SocialUpdateCleanTask task18 = new SocialUpdateCleanTask();
    task18.socialUpdateDataMapper = new SocialUpdateDataMapper();
    cleaner.socialUpdateCleanTask = task18;
    NotificationCleanTask task19 = new NotificationCleanTask();
    task19.notificationDataMapper = new NotificationDataMapper();
    task19.deviceRegistrationDataMapper = new DeviceRegistrationDataMapper();
    cleaner.notificationCleanTask = task19;
    cleaner.foodPlanCleanTask = new FoodPlanCleanTask();
    FoodDefinitionCleanTask foodDefinitionCleanTask = new FoodDefinitionCleanTask();
    foodDefinitionCleanTask.foodDefinitionDataMapper = new FoodDefinitionDataMapper();
    cleaner.foodDefinitionCleanTask = foodDefinitionCleanTask;
    FoodInstanceCleanTask foodInstanceCleanTask = new FoodInstanceCleanTask();
    foodInstanceCleanTask.foodInstanceDataMapper = new FoodInstanceDataMapper();
    cleaner.foodInstanceCleanTask = foodInstanceCleanTask;
    AchievementInstanceCleanTask task20 = new AchievementInstanceCleanTask();
    task20.achievementInstanceDataMapper = new AchievementInstanceDataMapper();
    cleaner.achievementInstanceCleanTask = task20;
    AchievementDefinitionCleanTask task21 = new AchievementDefinitionCleanTask();
    task21.achievementDefinitionDataMapper = new AchievementDefinitionDataMapper();
    cleaner.achievementDefinitionCleanTask = task21;
    ActivityDefinitionCleanTask task22 = new ActivityDefinitionCleanTask();
    task22.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
    cleaner.activityDefinitionCleanTask = task22;
    BodyMetricDefinitionsCleanTask task23 = new BodyMetricDefinitionsCleanTask();
    task23.bodyMetricDefinitionDataMapper = new BodyMetricDefinitionDataMapper();
    cleaner.bodyMetricDefinitionsCleanTask = task23;
    PlatformPlanDefinitionsCleanTask task24 = new PlatformPlanDefinitionsCleanTask();
    task24.elraLorDataMapper = createElraLorDataMapper();
    task24.elraLorRepository = createElraLorRepository();
    cleaner.platformPlanDefinitionsCleanTask = task24;
    PlanInstanceCleanTask task25 = new PlanInstanceCleanTask();
    task25.planInstanceDataMapper = new PlanInstanceDataMapper();
    cleaner.planInstanceCleanTask = task25;
    // Coach client cleanup needs four data mappers, for coach clients, plan instances, body
    // metrics and club events, and all four are built fresh here.
    CoachClientsCleanTask task26 = new CoachClientsCleanTask();
    task26.coachClientDataMapper = createCoachClientDataMapper();
    task26.planInstanceDataMapper = new PlanInstanceDataMapper();
    task26.bodyMetricDataMapper = createBodyMetricDataMapper();
    task26.clubEventDataMapper = new ClubEventDataMapper();
    cleaner.coachClientsCleanTask = task26;
    MedicalInfoCleanTask task27 = new MedicalInfoCleanTask();
    task27.medicalInfoDataMapper = createMedicalInfoDataMapper();
    cleaner.medicalInfoCleanTask = task27;
    MemberNoteCleanTask task28 = new MemberNoteCleanTask();
    task28.memberNoteDataMapper = createMemberNoteDataMapper();
    cleaner.memberNoteCleanTask = task28;
    MemberPermissionCleanTask task29 = new MemberPermissionCleanTask();
    task29.memberPermissionsDataMapper = new MemberPermissionsDataMapper();
    cleaner.memberPermissionCleanTask = task29;
    CheckInBarcodeCleanTask task30 = new CheckInBarcodeCleanTask();
    task30.checkInBarcodeDataMapper = new CheckInBarcodeDataMapper();
    cleaner.checkInBarcodeCleanTask = task30;
    ClubGoalsCleanTask task31 = new ClubGoalsCleanTask();
    task31.clubGoalDataMapper = new ClubGoalDataMapper();
    cleaner.clubGoalsCleanTask = task31;
    // The cleaner also gets its own UserDetails, separate from the ones inside its tasks.
    cleaner.userDetails = createUserDetails();
    VideoOnDemandCleanTask task32 = new VideoOnDemandCleanTask();
    task32.videoOnDemandDataMapper = new VideoOnDemandDataMapper();
    cleaner.videoOnDemandCleanTask = task32;
  }

  /**
   * Holds only an ElraLorDataMapper. createElraLorSyncTask builds four of these steps, one for
   * each download step that inserts or deletes plan definitions.
   */
  public final InsertOrDeletePlanDefinitions createInsertOrDeletePlanDefinitions() {
    InsertOrDeletePlanDefinitions definitions = new InsertOrDeletePlanDefinitions();
    definitions.elraLorDataMapper = createElraLorDataMapper();
    createElraLorRepository();
    return definitions;
  }

  /**
   * Receives the send-only plan and activities composite and the send-only body metric composite
   * instead of the full sync tasks, plus device registration, an analytics interactor and
   * UserDetails.
   */
  @Override
  public void injectFitnessToBackgroundSyncWorker(FitnessToBackgroundSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.sendPlanAndActivitiesSync = createSendPlanAndActivitiesSyncTask();
    worker.sendBodyMetricSync = createSendBodyMetricSyncTask();
    worker.deviceRegistrationSync = createDeviceRegistrationSyncTask();
    worker.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
    worker.userDetails = createUserDetails();
  }

  /**
   * Medical info requests go through a CoachApiClient, so each requester has its own
   * MonolithRetrofitFactory.
   */
  public final MedicalInfoApiRequester createMedicalInfoApiRequester() {
    MedicalInfoApiRequester requester = new MedicalInfoApiRequester();
    requester.mapper = new MedicalInfoMapper();
    requester.coachApiClient = createCoachApiClient();
    return requester;
  }

  @Override
  public PlatformUrl getPlatformUrl() {
    PlatformUrl url = applicationComponent.getPlatformUrl();
    Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
    return url;
  }

  /**
   * The data mapper carries a CoachClientRepository along with its MedicalInfoMapper, so every
   * medical info data mapper built adds one more coach client repository.
   */
  public final MedicalInfoDataMapper createMedicalInfoDataMapper() {
    MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
    mapper.coachClientRepository = createCoachClientRepository();
    mapper.medicalInfoMapper = new MedicalInfoMapper();
    return mapper;
  }

  @Override
  public LengthUnitSystem getLengthUnitSystem() {
    LengthUnitSystem system = applicationComponent.getLengthUnitSystem();
    Objects.requireNonNull(system, "Cannot return null from a non-@Nullable component method");
    return system;
  }

  /**
   * Same pairing of a MedicalInfoMapper and a coach client repository as the data mapper above,
   * built independently of it.
   */
  public final MedicalInfoRepository createMedicalInfoRepository() {
    MedicalInfoRepository repository = new MedicalInfoRepository();
    repository.mapper = new MedicalInfoMapper();
    repository.coachClientRepository = createCoachClientRepository();
    return repository;
  }

  /**
   * Besides the common trio, this worker gets only the notification task.
   */
  @Override
  public void injectFitnessNotificationSyncWorker(FitnessNotificationSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.notificationSync = createNotificationSyncTask();
  }

  /**
   * Each call returns a data mapper with its own MemberNoteMapper. Both member note steps and the
   * cleaner's member note task call this.
   */
  public final MemberNoteDataMapper createMemberNoteDataMapper() {
    MemberNoteDataMapper mapper = new MemberNoteDataMapper();
    mapper.memberNoteMapper = new MemberNoteMapper();
    return mapper;
  }

  @Override
  public PrimaryDarkColor getPrimaryDarkColor() {
    PrimaryDarkColor color = applicationComponent.getPrimaryDarkColor();
    Objects.requireNonNull(color, "Cannot return null from a non-@Nullable component method");
    return color;
  }

  /**
   * Member permissions are downloaded through a requester on a CoachApiClient and stored through
   * MemberPermissionPrefsDataMapper; no repository is involved.
   */
  public final MemberPermissionsSyncTask createMemberPermissionsSyncTask() {
    MemberPermissionsSyncTask task = new MemberPermissionsSyncTask();
    MemberPermissionsRequester requester = new MemberPermissionsRequester();
    requester.mapper = new MemberPermissionsMapper();
    requester.coachApiClient = createCoachApiClient();
    task.requester = requester;
    task.prefsDataMapper = new MemberPermissionPrefsDataMapper();
    return task;
  }

  @Override
  public PackageManager getPackageManager() {
    PackageManager manager = applicationComponent.getPackageManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    return manager;
  }

  /**
   * Builds the factory behind FitnessApiClient, ActivityCoreApiClient, CoachApiClient and the
   * monolith side of RetrofitApiClient. It combines the parent's platform URL and context with a
   * credentials provider, an act-as-other-account provider, certificate transparency, app
   * information and a hook run before each request. A change here affects every request made
   * through those clients.
   */
  public final MonolithRetrofitFactory createMonolithRetrofitFactory() {
    MonolithRetrofitFactory factory = new MonolithRetrofitFactory();
    PlatformUrl url = applicationComponent.getPlatformUrl();
    Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
    factory.platformUrl = url;
    factory.userCredentialsProvider = createUserCredentialsProvider();
    // The act-as provider reads the parent's resource retriever and a DevSettingsModel constructed
    // directly. The microservices factory in createRetrofitApiClient has no such provider and no
    // platform URL.
    ActAsOtherAccountProvider provider = new ActAsOtherAccountProvider();
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    provider.resourceRetriever = retriever;
    provider.devSettingsModel = new DevSettingsModel();
    factory.actAsOtherAccountProvider = provider;
    factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
    factory.appInformationProvider = new AppInformationProvider();
    // The hook gets the same two fields that injectRunBeforeEachApiRequest sets. It is filled here
    // because this instance is created by the factory, not handed in for injection.
    RunBeforeEachApiRequest request = new RunBeforeEachApiRequest();
    request.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
    request.userDetails = createUserDetails();
    factory.runBeforeEachApiRequest = request;
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    factory.context = context;
    return factory;
  }

  /**
   * The search item needs only the platform URL, taken straight from the parent with the usual
   * non-null check.
   */
  @Override
  public void injectPrideRelSearchServiceItem(PrideRelSearchServiceItem item) {
    PlatformUrl url = applicationComponent.getPlatformUrl();
    Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
    item.platformUrl = url;
  }

  /**
   * Each watch holds club features, the parent's PackageManager, a UserDetails and the resource
   * retriever. Callers get a new watch on every call.
   */
  public final ZallaFenWatch createZallaFenWatch() {
    ZallaFenWatch watch = new ZallaFenWatch();
    watch.clubFeatures = createClubFeatures();
    PackageManager manager = applicationComponent.getPackageManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    watch.packageManager = manager;
    watch.userDetails = createUserDetails();
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    watch.resourceRetriever = retriever;
    return watch;
  }

  @Override
  public AppPackage getAppPackage() {
    AppPackage appPackage = applicationComponent.getAppPackage();
    Objects.requireNonNull(appPackage, "Cannot return null from a non-@Nullable component method");
    return appPackage;
  }

  /**
   * The detector reads the parent's context. Each sync worker gets a fresh detector as the first
   * field filled.
   */
  public final NetworkDetector createNetworkDetector() {
    NetworkDetector detector = new NetworkDetector();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    detector.context = context;
    return detector;
  }

  /**
   * Besides the common trio, this worker gets only the achievement task.
   */
  @Override
  public void injectAchievementSyncWorker(AchievementSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.achievementSync = createAchievementSyncTask();
  }

  /**
   * Notification sync has one step, the download, through a NotificationRequester on a
   * FitnessApiClient with its own mapper and data mapper.
   */
  public final NotificationSyncTask createNotificationSyncTask() {
    NotificationSyncTask task = new NotificationSyncTask();
    DownloadNotifications notifications = new DownloadNotifications();
    NotificationRequester requester = new NotificationRequester();
    requester.mapper = new NotificationMapper();
    requester.fitnessApiClient = createFitnessApiClient();
    notifications.requester = requester;
    notifications.dataMapper = new NotificationDataMapper();
    task.downloadNotifications = notifications;
    return task;
  }

  /**
   * Fills a repository built elsewhere with the same fields that createElraLorRepository
   * sets.
   */
  @Override
  public void injectElraLorRepository(ElraLorRepository repository) {
    populateElraLorRepository(repository);
  }

  /**
   * Composite used by the full, activity and from-background workers. The login worker takes the
   * ElraLor, plan instance, activity and training session tasks as separate fields and has no
   * heart rate session task.
   */
  public final PlanAndActivitiesSyncTask createPlanAndActivitiesSyncTask() {
    PlanAndActivitiesSyncTask task = new PlanAndActivitiesSyncTask();
    task.elraLorSync = createElraLorSyncTask();
    task.planInstanceSync = createPlanInstanceSyncTask();
    task.activitySync = createActivitySyncTask();
    task.activityHeartRateSessionSync = createActivityHeartRateSessionSyncTask();
    task.trainingSessionSync = createTrainingSessionSyncTask();
    return task;
  }

  @Override
  public PrimaryColor getPrimaryColor() {
    PrimaryColor color = applicationComponent.getPrimaryColor();
    Objects.requireNonNull(color, "Cannot return null from a non-@Nullable component method");
    return color;
  }

  /**
   * Injected counterpart of the hooks built inside the two retrofit factories. It fills an
   * instance created elsewhere with a fresh analytics interactor and UserDetails.
   */
  @Override
  public void injectRunBeforeEachApiRequest(RunBeforeEachApiRequest request) {
    request.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
    request.userDetails = createUserDetails();
  }

  /**
   * Holds an ElraLorMapper and an ActivityDataMapper, each of which builds its own ActivityMapper.
   */
  public final ElraLorDataMapper createElraLorDataMapper() {
    ElraLorDataMapper mapper = new ElraLorDataMapper();
    mapper.elraLorMapper = createElraLorMapper();
    createActivityMapper();
    mapper.activityDataMapper = createActivityDataMapper();
    return mapper;
  }

  /**
   * Gets the send-only plan and activities composite, an activity repository and an
   * ExternalActionHandler, plus the common trio and UserDetails.
   */
  @Override
  public void injectFitnessActivityDirtySyncWorker(FitnessActivityDirtySyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.sendPlanAndActivitiesSync = createSendPlanAndActivitiesSyncTask();
    worker.activityRepository = createActivityRepository();
    // The handler gets the parent's context and its own analytics interactor.
    ExternalActionHandler handler = new ExternalActionHandler();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    handler.context = context;
    Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method");
    handler.analyticsInteractor = createFirebaseAnalyticsInteractor();
    worker.externalActionHandler = handler;
    worker.userDetails = createUserDetails();
  }

  /**
   * Two download steps, definitions and instances, each with a requester on its own
   * RetrofitApiClient and with its own data mapper; the task also holds a permission interactor.
   */
  public final AchievementSyncTask createAchievementSyncTask() {
    AchievementSyncTask task = new AchievementSyncTask();
    DownloadAchievementDefinitions definitions = new DownloadAchievementDefinitions();
    AchievementDefinitionRequester requester = new AchievementDefinitionRequester();
    requester.mapper = new AchievementDefinitionMapper();
    requester.retrofitApiClient = createRetrofitApiClient();
    definitions.requester = requester;
    definitions.dataMapper = new AchievementDefinitionDataMapper();
    task.downloadDefinitions = definitions;
    DownloadAchievementInstances instances = new DownloadAchievementInstances();
    AchievementInstanceRequester requester1 = new AchievementInstanceRequester();
    requester1.mapper = new AchievementInstanceMapper();
    requester1.retrofitApiClient = createRetrofitApiClient();
    instances.requester = requester1;
    instances.dataMapper = new AchievementInstanceDataMapper();
    task.downloadInstances = instances;
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  /**
   * The mapper gets its own ActivityMapper and the parent's resource retriever. ElraLorDataMapper,
   * ElraLorRequester and each populated ElraLor repository call this separately.
   */
  public final ElraLorMapper createElraLorMapper() {
    ElraLorMapper mapper = new ElraLorMapper();
    mapper.activityMapper = createActivityMapper();
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    mapper.resourceRetriever = retriever;
    return mapper;
  }

  /**
   * Besides the common trio, this worker gets only the coach client task.
   */
  @Override
  public void injectCoachClientsSyncWorker(CoachClientsSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.coachClientSync = createCoachClientSyncTask();
  }

  /**
   * Like FitnessApiClient and CoachApiClient, this client has one field, a fresh
   * MonolithRetrofitFactory.
   */
  public final ActivityCoreApiClient createActivityCoreApiClient() {
    ActivityCoreApiClient client = new ActivityCoreApiClient();
    client.retrofitFactory = createMonolithRetrofitFactory();
    return client;
  }

  /**
   * The repository is filled by populateElraLorRepository. The plan definition clean tasks, the
   * three plan definition send steps and the used plan definitions download each call this and get
   * separate repositories.
   */
  public final ElraLorRepository createElraLorRepository() {
    ElraLorRepository repository = new ElraLorRepository();
    populateElraLorRepository(repository);
    return repository;
  }

  /**
   * Receives the same tasks as the full sync worker except device registration and body metric
   * definitions.
   */
  @Override
  public void injectFitnessFromBackgroundSyncWorker(FitnessFromBackgroundSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.userSync = createUserSyncTask();
    worker.iabPaymentSync = createIABPaymentSyncTask();
    worker.clubSync = createClubSyncTask();
    worker.coachClientSync = createCoachClientSyncTask();
    worker.memberPermissionsSync = createMemberPermissionsSyncTask();
    worker.clubEventSync = createClubEventSyncTask();
    worker.achievementSync = createAchievementSyncTask();
    worker.notificationSync = createNotificationSyncTask();
    worker.habitSync = createHabitSyncTask();
    worker.activityDefinitionSync = createActivityDefinitionSyncTask();
    worker.planAndActivitiesSync = createPlanAndActivitiesSyncTask();
    worker.bodyMetricSync = createBodyMetricSyncTask();
    // A second BodyMetricSyncTask is built for this field, so bodyMetricSync and
    // bodyMetricSyncTask never refer to the same object.
    worker.bodyMetricSyncTask = createBodyMetricSyncTask();
    worker.googleFitSync = createGoogleFitSyncTask();
    worker.foodPlanSync = createFoodPlanSyncTask();
    worker.userSettingsSync = createUserSettingsSyncTask();
    worker.videoOnDemandSync = createVideoOnDemandSyncTask();
    worker.userDetails = createUserDetails();
  }

  /**
   * Each data mapper gets its own ActivityMapper. Nearly every activity step, the Google Fit
   * interactor and the diary interactor call this separately.
   */
  public final ActivityDataMapper createActivityDataMapper() {
    ActivityDataMapper mapper = new ActivityDataMapper();
    mapper.activityMapper = createActivityMapper();
    return mapper;
  }

  /**
   * The requester holds the plain ApiClient, an ElraLorMapper and an ActivityCoreApiClient with
   * its own monolith factory.
   */
  public final ElraLorRequester createElraLorRequester() {
    ElraLorRequester requester = new ElraLorRequester();
    requester.apiClient = createApiClient();
    requester.elraLorMapper = createElraLorMapper();
    requester.activityCoreApiClient = createActivityCoreApiClient();
    // The nested parser is configured after construction through its getters. getParser and
    // getActivityParser must both return non-null objects here, or the chain throws a
    // NullPointerException. The activity parser gets its own ActivityMapper, separate from the one
    // inside elraLorMapper.
    requester.getParser().getActivityParser().setMapper(createActivityMapper());
    return requester;
  }

  /**
   * The login worker receives the ElraLor, plan instance, activity and training session tasks as
   * separate fields rather than through createPlanAndActivitiesSyncTask, plus most of the full
   * sync worker's other tasks. It has no Google Fit task.
   */
  @Override
  public void injectFitnessLoginSyncWorker(FitnessLoginSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.userSync = createUserSyncTask();
    worker.clubSync = createClubSyncTask();
    worker.coachClientSync = createCoachClientSyncTask();
    worker.memberPermissionsSync = createMemberPermissionsSyncTask();
    worker.clubEventSync = createClubEventSyncTask();
    worker.achievementSync = createAchievementSyncTask();
    worker.notificationSync = createNotificationSyncTask();
    worker.habitSync = createHabitSyncTask();
    worker.trainingSessionSync = createTrainingSessionSyncTask();
    worker.activityDefinitionSync = createActivityDefinitionSyncTask();
    worker.bodyMetricDefinitionSync = createBodyMetricDefinitionSyncTask();
    worker.bodyMetricSync = createBodyMetricSyncTask();
    worker.foodPlanSync = createFoodPlanSyncTask();
    worker.userSettingsSync = createUserSettingsSyncTask();
    worker.deviceRegistrationSync = createDeviceRegistrationSyncTask();
    worker.activitySync = createActivitySyncTask();
    worker.elraLorSync = createElraLorSyncTask();
    worker.planInstanceSync = createPlanInstanceSyncTask();
    worker.videoOnDemandSync = createVideoOnDemandSyncTask();
    worker.userDetails = createUserDetails();
  }

  /**
   * The requester holds the plain ApiClient, a response parser and a definition mapper that holds
   * its own UserDetails.
   */
  public final ActivityDefinitionRequester createActivityDefinitionRequester() {
    ActivityDefinitionRequester requester = new ActivityDefinitionRequester();
    requester.apiClient = createApiClient();
    requester.apiResponseParser = new ActivityDefinitionApiResponseParser();
    ActivityDefinitionMapper mapper = new ActivityDefinitionMapper();
    mapper.userDetails = createUserDetails();
    requester.activityDefinitionMapper = mapper;
    return requester;
  }

  /**
   * Plan definition sync builds five ElraLorRequester instances directly, one per download step
   * except the composite, plus one more inside the send composite. Four of the download steps
   * write through their own InsertOrDeletePlanDefinitions. Every requester brings its own
   * ActivityCoreApiClient and monolith factory.
   */
  public final ElraLorSyncTask createElraLorSyncTask() {
    ElraLorSyncTask task = new ElraLorSyncTask();
    DownloadPlatformPlanDefinitions definitions = new DownloadPlatformPlanDefinitions();
    definitions.requester = createElraLorRequester();
    definitions.insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions();
    task.downloadPlatformPlanDefinitions = definitions;
    // The all-user download is a composite of two steps. The mine step writes through
    // InsertOrDeletePlanDefinitions, while the used step writes through its own repository and
    // data mapper.
    DownloadAllUserPlanDefinitions definitions1 = new DownloadAllUserPlanDefinitions();
    DownloadUserMinePlanDefinitions definitions2 = new DownloadUserMinePlanDefinitions();
    definitions2.requester = createElraLorRequester();
    definitions2.insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions();
    definitions1.downloadUserMinePlanDefinitions = definitions2;
    DownloadUserUsedPlanDefinitions definitions3 = new DownloadUserUsedPlanDefinitions();
    definitions3.requester = createElraLorRequester();
    definitions3.elraLorRepository = createElraLorRepository();
    definitions3.elraLorDataMapper = createElraLorDataMapper();
    definitions1.downloadUserUsedPlanDefinitions = definitions3;
    task.downloadAllUserPlanDefinitions = definitions1;
    DownloadClubPlanDefinitions definitions4 = new DownloadClubPlanDefinitions();
    definitions4.requester = createElraLorRequester();
    definitions4.insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions();
    task.downloadClubPlanDefinitions = definitions4;
    task.sendAllUserPlanDefinitions = createSendAllUserPlanDefinitions();
    task.permissionInteractor = createSyncPermissionInteractor();
    // The subscribed content step gets its own ClubSubscribedContentRepository, wired the same way
    // as the one in populateElraLorRepository.
    DownloadClubSubscribedContentPlanDefinitions definitions5 = new DownloadClubSubscribedContentPlanDefinitions();
    definitions5.requester = createElraLorRequester();
    ClubSubscribedContentRepository repository = new ClubSubscribedContentRepository();
    ClubSubscribedContentMapper mapper = new ClubSubscribedContentMapper();
    createUserDetails();
    repository.clubSubscribedContentMapper = mapper;
    repository.userDetails = createUserDetails();
    definitions5.clubSubscribedContentRepository = repository;
    definitions5.insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions();
    task.downloadClubSubscribedContentPlanDefinitions = definitions5;
    return task;
  }

  /**
   * The joined groups task is built inline. Its GroupRequester takes two response parsers, for
   * lists and details, and a mapper. The task's own SyncBus is separate from the one set on the
   * worker.
   */
  @Override
  public void injectFitnessJoinedGroupsSyncWorker(FitnessJoinedGroupsSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    JoinedGroupsSyncTask task = new JoinedGroupsSyncTask();
    DownloadJoinedGroups groups = new DownloadJoinedGroups();
    GroupRequester requester = new GroupRequester();
    requester.apiClient = createApiClient();
    requester.userDetails = createUserDetails();
    requester.apiResponseParser = new GroupApiResponseParser();
    requester.detailApiResponseParser = new GroupDetailApiResponseParser();
    requester.mapper = new GroupMapper();
    groups.requester = requester;
    groups.dataMapper = new GroupDataMapper();
    task.downloadGroups = groups;
    task.syncBus = new SyncBus();
    worker.joinedGroupsSync = task;
  }

  /**
   * Activity definitions sync in three steps: all definitions, the user's own, and club
   * definitions. Each step gets its own requester and data mapper.
   */
  public final ActivityDefinitionSyncTask createActivityDefinitionSyncTask() {
    ActivityDefinitionSyncTask task = new ActivityDefinitionSyncTask();
    DownloadActivityDefinitions definitions = new DownloadActivityDefinitions();
    definitions.requester = createActivityDefinitionRequester();
    definitions.dataMapper = new ActivityDefinitionDataMapper();
    task.download = definitions;
    DownloadActivityDefinitionsMine mine = new DownloadActivityDefinitionsMine();
    mine.requester = createActivityDefinitionRequester();
    mine.dataMapper = new ActivityDefinitionDataMapper();
    task.downloadMine = mine;
    ClubActivityDefinitionsSyncTask task1 = new ClubActivityDefinitionsSyncTask();
    task1.requester = createActivityDefinitionRequester();
    task1.dataMapper = new ActivityDefinitionDataMapper();
    task.clubActivityDefinitions = task1;
    createSyncPermissionInteractor();
    return task;
  }

  /**
   * Each call returns a repository that holds only a new PlanInstanceMapper. The three plan
   * instance send steps call this separately.
   */
  public final PlanInstanceRepository createPlanInstanceRepository() {
    PlanInstanceRepository repository = new PlanInstanceRepository();
    repository.planInstanceMapper = new PlanInstanceMapper();
    return repository;
  }

  /**
   * Fills the alarm receiver with an activity repository, a reminder controller, club features,
   * the habit reminder chain, UserDetails and an analytics interactor.
   */
  @Override
  public void injectAlarmReceiver(AlarmReceiver receiver) {
    receiver.activityRepository = createActivityRepository();
    receiver.reminderNotificationController = createReminderNotificationController();
    receiver.clubFeatures = createClubFeatures();
    // The habit chain runs from HabitReminderInteractor to HabitWeekInteractor, which holds a
    // HabitInteractor and a HabitActivityRepository. Each layer gets its own UserDetails, four in
    // the chain, apart from the receiver's own.
    HabitReminderInteractor interactor = new HabitReminderInteractor();
    HabitWeekInteractor interactor1 = new HabitWeekInteractor();
    HabitInteractor interactor2 = new HabitInteractor();
    interactor2.habitDataMapper = new HabitDataMapper();
    HabitRepository repository = new HabitRepository();
    repository.userDetails = createUserDetails();
    interactor2.habitRepository = repository;
    HabitFactory factory = new HabitFactory();
    factory.userDetails = createUserDetails();
    interactor2.habitFactory = factory;
    interactor1.habitInteractor = interactor2;
    HabitActivityRepository repository1 = new HabitActivityRepository();
    repository1.userDetails = createUserDetails();
    HabitActivityMapper mapper = new HabitActivityMapper();
    mapper.activityMapper = createActivityMapper();
    repository1.habitActivityMapper = mapper;
    interactor1.habitActivityRepository = repository1;
    interactor.habitWeekInteractor = interactor1;
    interactor.userDetails = createUserDetails();
    receiver.habitReminderInteractor = interactor;
    receiver.userDetails = createUserDetails();
    receiver.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
  }

  /**
   * The factory gets a definition repository, an activity repository, the three units from the
   * parent, UserDetails and a calorie calculator. Both ZallaFen interactors call this separately.
   */
  public final ActivityFactory createActivityFactory() {
    ActivityFactory factory = new ActivityFactory();
    ActivityDefinitionRepository repository = new ActivityDefinitionRepository();
    ActivityDefinitionMapper mapper = new ActivityDefinitionMapper();
    mapper.userDetails = createUserDetails();
    repository.activityDefinitionMapper = mapper;
    factory.definitionRepository = repository;
    factory.activityRepository = createActivityRepository();
    VelocityUnit unit = applicationComponent.getVelocityUnit();
    Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable component method");
    factory.velocityUnit = unit;
    DistanceUnit unit1 = applicationComponent.getDistanceUnit();
    Objects.requireNonNull(unit1, "Cannot return null from a non-@Nullable component method");
    factory.distanceUnit = unit1;
    WeightUnit unit2 = applicationComponent.getWeightUnit();
    Objects.requireNonNull(unit2, "Cannot return null from a non-@Nullable component method");
    factory.weightUnit = unit2;
    factory.userDetails = createUserDetails();
    // The calorie calculator gets its own ActivityDurationCalculator, and the factory gets another
    // below, so the two never share one.
    ActivityCalorieCalculator calculator = new ActivityCalorieCalculator();
    calculator.userDetails = createUserDetails();
    calculator.weightConverter = new WeightConverter();
    calculator.activityDurationCalculator = new ActivityDurationCalculator();
    factory.activityCalorieCalculator = calculator;
    factory.activityDurationCalculator = new ActivityDurationCalculator();
    return factory;
  }

  /**
   * Holds the plain ApiClient, a PlanInstanceMapper and an ActivityCoreApiClient with its own
   * monolith factory.
   */
  public final PlanInstanceRequester createPlanInstanceRequester() {
    PlanInstanceRequester requester = new PlanInstanceRequester();
    requester.apiClient = createApiClient();
    requester.mapper = new PlanInstanceMapper();
    requester.activityCoreApiClient = createActivityCoreApiClient();
    return requester;
  }

  @Override
  public IUserRequester getUserRequester() {
    IUserRequester requester = applicationComponent.getUserRequester();
    Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
    return requester;
  }

  /**
   * Heart rate sync has one step, which sends unsynced sessions. Its repository's mapper and its
   * requester each hold a separate HeartRateJsonParser.
   */
  public final ActivityHeartRateSessionSyncTask createActivityHeartRateSessionSyncTask() {
    ActivityHeartRateSessionSyncTask task = new ActivityHeartRateSessionSyncTask();
    SendUnSyncedActivityHeartRateSession session = new SendUnSyncedActivityHeartRateSession();
    ActivityHeartRateSessionRepository repository = new ActivityHeartRateSessionRepository();
    ActivityHeartRateSessionMapper mapper = new ActivityHeartRateSessionMapper();
    mapper.jsonParser = new HeartRateJsonParser();
    repository.mapper = mapper;
    session.repository = repository;
    ActivityHeartRateSessionRequester requester = new ActivityHeartRateSessionRequester();
    requester.apiClient = createApiClient();
    requester.jsonParser = new HeartRateJsonParser();
    requester.activityCoreApiClient = createActivityCoreApiClient();
    session.requester = requester;
    ActivityHeartRateSessionDataMapper mapper1 = new ActivityHeartRateSessionDataMapper();
    new ActivityHeartRateSessionMapper().jsonParser = new HeartRateJsonParser();
    session.dataMapper = mapper1;
    session.userDetails = createUserDetails();
    task.sendUnSynced = session;
    return task;
  }

  /**
   * Plan instance sync has three send steps and a download, plus UserDetails and a permission
   * interactor. The send steps come from factories that createSendPlanAndActivitiesSyncTask also
   * uses, so changing one changes both tasks.
   */
  public final PlanInstanceSyncTask createPlanInstanceSyncTask() {
    PlanInstanceSyncTask task = new PlanInstanceSyncTask();
    task.sendUnsyncedPlanInstances = createSendUnsyncedPlanInstances();
    task.sendDeletedPlanInstances = createSendDeletedPlanInstances();
    task.sendUpdatedPlanInstances = createSendUpdatedPlanInstances();
    DownloadPlanInstances instances = new DownloadPlanInstances();
    instances.requester = createPlanInstanceRequester();
    instances.dataMapper = new PlanInstanceDataMapper();
    task.downloadPlanInstances = instances;
    task.userDetails = createUserDetails();
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  @Override
  public WeightUnitSystem getWeightUnitSystem() {
    WeightUnitSystem system = applicationComponent.getWeightUnitSystem();
    Objects.requireNonNull(system, "Cannot return null from a non-@Nullable component method");
    return system;
  }

  /**
   * The mapper reads the velocity, distance and weight units from the parent on every call. It is
   * the leaf under activity repositories, data mappers and requesters, ElraLorMapper and the habit
   * activity mapper.
   */
  public final ActivityMapper createActivityMapper() {
    ActivityMapper mapper = new ActivityMapper();
    VelocityUnit unit = applicationComponent.getVelocityUnit();
    Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable component method");
    mapper.velocityUnit = unit;
    DistanceUnit unit1 = applicationComponent.getDistanceUnit();
    Objects.requireNonNull(unit1, "Cannot return null from a non-@Nullable component method");
    mapper.distanceUnit = unit1;
    WeightUnit unit2 = applicationComponent.getWeightUnit();
    Objects.requireNonNull(unit2, "Cannot return null from a non-@Nullable component method");
    mapper.weightUnit = unit2;
    return mapper;
  }

  /**
   * The controller gets club features, UserDetails, the parent's context, a diary interactor and a
   * club feature repository. The alarm receiver, boot receiver, application and club event
   * download steps each build their own.
   */
  public final ReminderNotificationController createReminderNotificationController() {
    ReminderNotificationController controller = new ReminderNotificationController();
    controller.clubFeatures = createClubFeatures();
    controller.userDetails = createUserDetails();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    controller.context = context;
    // The diary interactor gets its own mapper, UserDetails and activity data mapper.
    DiaryEventItemInteractor interactor = new DiaryEventItemInteractor();
    interactor.diaryEventItemMapper = new DiaryEventItemMapper();
    interactor.userDetails = createUserDetails();
    createActivityRepository();
    interactor.activityDataMapper = createActivityDataMapper();
    controller.diaryEventItemInteractor = interactor;
    ClubFeatureRepository repository1 = new ClubFeatureRepository();
    repository1.mapper = new ClubFeatureMapper();
    controller.clubFeatureRepository = repository1;
    return controller;
  }

  @Override
  public CryptLib getCryptLib() {
    return applicationComponent.getCryptLib();
  }

  /**
   * Each call returns a repository with its own ActivityMapper.
   */
  public final ActivityRepository createActivityRepository() {
    ActivityRepository repository = new ActivityRepository();
    repository.activityMapper = createActivityMapper();
    return repository;
  }

  /**
   * The client holds two retrofit factories, microservices and monolith. One call therefore builds
   * two RunBeforeEachApiRequest hooks, two FirebaseAnalyticsInteractor instances, two
   * UserCredentialsProvider instances and two certificate transparency providers.
   */
  public final RetrofitApiClient createRetrofitApiClient() {
    RetrofitApiClient client = new RetrofitApiClient();
    MicroservicesRetrofitFactory factory = new MicroservicesRetrofitFactory();
    factory.userDetails = createUserDetails();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    factory.context = context;
    factory.userCredentialsProvider = createUserCredentialsProvider();
    factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
    factory.appInformationProvider = new AppInformationProvider();
    RunBeforeEachApiRequest request = new RunBeforeEachApiRequest();
    request.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor();
    request.userDetails = createUserDetails();
    factory.runBeforeEachApiRequest = request;
    client.microservicesRetrofitFactory = factory;
    client.monolithRetrofitFactory = createMonolithRetrofitFactory();
    return client;
  }

  /**
   * The boot receiver gets only a ReminderNotificationController.
   */
  @Override
  public void injectReminderBootReceiver(ReminderBootReceiver receiver) {
    receiver.reminderNotificationController = createReminderNotificationController();
  }

  /**
   * Holds the plain ApiClient, its own ActivityMapper, UserDetails and an ActivityCoreApiClient.
   */
  public final ActivityRequester createActivityRequester() {
    ActivityRequester requester = new ActivityRequester();
    requester.apiClient = createApiClient();
    requester.mapper = createActivityMapper();
    requester.userDetails = createUserDetails();
    requester.activityCoreApiClient = createActivityCoreApiClient();
    return requester;
  }

  /**
   * Plan definition sending has three steps. Each step gets its own ElraLor repository, and only
   * the deleted step also gets a requester and a data mapper. createElraLorSyncTask and
   * createSendPlanAndActivitiesSyncTask both call this.
   */
  public final SendAllUserPlanDefinitions createSendAllUserPlanDefinitions() {
    SendAllUserPlanDefinitions definitions = new SendAllUserPlanDefinitions();
    SendDeletedPlanDefinitions definitions1 = new SendDeletedPlanDefinitions();
    definitions1.elraLorRepository = createElraLorRepository();
    definitions1.elraLorRequester = createElraLorRequester();
    definitions1.elraLorDataMapper = createElraLorDataMapper();
    definitions.sendDeletedPlanDefinitions = definitions1;
    SendUnSyncedPlanDefinitions definitions2 = new SendUnSyncedPlanDefinitions();
    definitions2.elraLorRepository = createElraLorRepository();
    definitions.sendUnSyncedPlanDefinitions = definitions2;
    SendUpdatedPlanDefinitions definitions3 = new SendUpdatedPlanDefinitions();
    definitions3.elraLorRepository = createElraLorRepository();
    definitions.sendUpdatedPlanDefinitions = definitions3;
    return definitions;
  }

  @Override
  public WifiManager getWifiManager() {
    WifiManager manager = applicationComponent.getWifiManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    return manager;
  }

  /**
   * Activity sync has five steps: send deleted, send unsynced, download, send updated and
   * force-insert download. The send steps come from factories that
   * createSendPlanAndActivitiesSyncTask also uses. The task also holds its own SyncBus,
   * UserDetails, data mapper and permission interactor.
   */
  public final ActivitySyncTask createActivitySyncTask() {
    ActivitySyncTask task = new ActivitySyncTask();
    task.sendDeleted = createSendDeletedActivities();
    task.sendUnSynced = createSendUnSyncedActivities();
    DownloadActivities activities = new DownloadActivities();
    activities.requester = createActivityRequester();
    activities.dataMapper = createActivityDataMapper();
    activities.repository = createActivityRepository();
    task.download = activities;
    task.sendUpdated = createSendUpdatedActivities();
    task.syncBus = new SyncBus();
    task.userDetails = createUserDetails();
    task.dataMapper = createActivityDataMapper();
    DownloadForceInsertActivities activities1 = new DownloadForceInsertActivities();
    activities1.requester = createActivityRequester();
    activities1.dataMapper = createActivityDataMapper();
    task.downloadForceInsert = activities1;
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  /**
   * The send-only body metric task takes its deleted and unsynced steps from the same factories as
   * createBodyMetricSyncTask, and has no download step.
   */
  public final SendBodyMetricSyncTask createSendBodyMetricSyncTask() {
    SendBodyMetricSyncTask task = new SendBodyMetricSyncTask();
    task.sendDeleted = createSendDeletedBodyMetrics();
    task.sendUnSynced = createSendUnSyncedBodyMetrics();
    return task;
  }

  /**
   * The application gets a UserMapper with its own UserDetails, a SyncWorkerManager on the
   * parent's context, and a ReminderNotificationController.
   */
  @Override
  public void injectVirtuagym(Virtuagym virtuagym) {
    UserMapper mapper = new UserMapper();
    mapper.userDetails = createUserDetails();
    virtuagym.userMapper = mapper;
    SyncWorkerManager manager = new SyncWorkerManager();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    manager.context = context;
    virtuagym.syncWorkerManager = manager;
    virtuagym.reminderNotificationController = createReminderNotificationController();
  }

  /**
   * The client holds the parent's resource retriever and a new ApiErrorHandler, and no retrofit
   * factory; requesters that also need a retrofit-backed client hold that client separately.
   */
  public final ApiClient createApiClient() {
    ApiClient client = new ApiClient();
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    client.resourceRetriever = retriever;
    client.apiErrorHandler = new ApiErrorHandler();
    return client;
  }

  /**
   * Each call builds its own repository, requester and data mapper. Both createActivitySyncTask
   * and createSendPlanAndActivitiesSyncTask call this.
   */
  public final SendDeletedActivities createSendDeletedActivities() {
    SendDeletedActivities activities = new SendDeletedActivities();
    activities.repository = createActivityRepository();
    activities.requester = createActivityRequester();
    activities.dataMapper = createActivityDataMapper();
    return activities;
  }

  /**
   * The session handler gets the parent's Cleaner and no other field.
   */
  @Override
  public void injectFitnessSessionHandler(FitnessSessionHandler handler) {
    Cleaner cleaner = applicationComponent.getCleaner();
    Objects.requireNonNull(cleaner, "Cannot return null from a non-@Nullable component method");
    handler.cleaner = cleaner;
  }

  public final BodyMetricDataMapper createBodyMetricDataMapper() {
    BodyMetricDataMapper mapper = new BodyMetricDataMapper();
    Objects.requireNonNull(applicationComponent.getDatabase(), "Cannot return null from a non-@Nullable component method");
    createBodyMetricMapper();
    createUserDetails();
    return mapper;
  }

  /**
   * The step's BodyMetricRepository is built inline with its own BodyMetricMapper, then paired
   * with a requester and a data mapper.
   */
  public final SendDeletedBodyMetrics createSendDeletedBodyMetrics() {
    SendDeletedBodyMetrics metrics = new SendDeletedBodyMetrics();
    BodyMetricRepository repository = new BodyMetricRepository();
    repository.mapper = createBodyMetricMapper();
    metrics.repository = repository;
    metrics.requester = createBodyMetricRequester();
    metrics.dataMapper = createBodyMetricDataMapper();
    return metrics;
  }

  /**
   * The adapter gets an ImageLoader, UserDetails and a DurationFormatter that reads the parent's
   * resource retriever.
   */
  @Override
  public void injectStreamItemActivitiesListItemAdapter(StreamItemActivitiesListItemAdapter adapter) {
    adapter.imageLoader = createImageLoader();
    adapter.userDetails = createUserDetails();
    DurationFormatter formatter = new DurationFormatter();
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    formatter.resourceRetriever = retriever;
    adapter.durationFormatter = formatter;
  }

  /**
   * The body metric definition task has one download step, whose requester uses a
   * RetrofitApiClient, plus a permission interactor.
   */
  public final BodyMetricDefinitionSyncTask createBodyMetricDefinitionSyncTask() {
    BodyMetricDefinitionSyncTask task = new BodyMetricDefinitionSyncTask();
    DownloadBodyMetricDefinitions definitions = new DownloadBodyMetricDefinitions();
    BodyMetricDefinitionRequester requester = new BodyMetricDefinitionRequester();
    requester.retrofitApiClient = createRetrofitApiClient();
    requester.mapper = new BodyMetricDefinitionMapper();
    definitions.requester = requester;
    definitions.dataMapper = new BodyMetricDefinitionDataMapper();
    task.download = definitions;
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  /**
   * Besides the plan instance repository, requester and data mapper, this step gets an
   * ActivityDataMapper. The unsynced step below gets one too, but the updated step does not.
   */
  public final SendDeletedPlanInstances createSendDeletedPlanInstances() {
    SendDeletedPlanInstances instances = new SendDeletedPlanInstances();
    instances.repository = createPlanInstanceRepository();
    instances.requester = createPlanInstanceRequester();
    instances.dataMapper = new PlanInstanceDataMapper();
    instances.activityDataMapper = createActivityDataMapper();
    return instances;
  }

  @Override
  public WeightUnit getWeightUnit() {
    WeightUnit unit = applicationComponent.getWeightUnit();
    Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable component method");
    return unit;
  }

  /**
   * The mapper's unit system converter combines weight and distance converters, a body metric
   * definition repository and UserDetails. Every body metric repository and requester calls this
   * separately.
   */
  public final BodyMetricMapper createBodyMetricMapper() {
    BodyMetricMapper mapper = new BodyMetricMapper();
    BodyMetricUnitSystemConverter converter = new BodyMetricUnitSystemConverter();
    converter.weightConverter = new WeightConverter();
    converter.distanceConverter = createDistanceConverter();
    BodyMetricDefinitionRepository repository = new BodyMetricDefinitionRepository();
    repository.mapper = new BodyMetricDefinitionMapper();
    converter.bodyMetricDefinitionRepository = repository;
    converter.userDetails = createUserDetails();
    mapper.bodyMetricUnitSystemConverter = converter;
    return mapper;
  }

  /**
   * Send-only composite with nine parts. It is used by the coach selected client, to-background,
   * dirty and challenge update workers. Each part comes from a factory shared with
   * PlanInstanceSyncTask, ActivitySyncTask, ElraLorSyncTask or PlanAndActivitiesSyncTask.
   */
  public final SendPlanAndActivitiesSyncTask createSendPlanAndActivitiesSyncTask() {
    SendPlanAndActivitiesSyncTask task = new SendPlanAndActivitiesSyncTask();
    task.sendAllUserPlanDefinitions = createSendAllUserPlanDefinitions();
    task.activityHeartRateSessionSync = createActivityHeartRateSessionSyncTask();
    task.sendUnsyncedPlanInstances = createSendUnsyncedPlanInstances();
    task.sendDeletedPlanInstances = createSendDeletedPlanInstances();
    task.sendUpdatedPlanInstances = createSendUpdatedPlanInstances();
    task.sendDeletedActivities = createSendDeletedActivities();
    task.sendUnSyncedActivities = createSendUnSyncedActivities();
    task.sendUpdatedActivities = createSendUpdatedActivities();
    task.trainingSessionSync = createTrainingSessionSyncTask();
    return task;
  }

  @Override
  public AccentColor getAccentColor() {
    AccentColor color = applicationComponent.getAccentColor();
    Objects.requireNonNull(color, "Cannot return null from a non-@Nullable component method");
    return color;
  }

  /**
   * Holds its own BodyMetricMapper and RetrofitApiClient.
   */
  public final BodyMetricRequester createBodyMetricRequester() {
    BodyMetricRequester requester = new BodyMetricRequester();
    requester.mapper = createBodyMetricMapper();
    requester.retrofitApiClient = createRetrofitApiClient();
    return requester;
  }

  /**
   * Same wiring as createSendDeletedActivities, built independently.
   */
  public final SendUnSyncedActivities createSendUnSyncedActivities() {
    SendUnSyncedActivities activities = new SendUnSyncedActivities();
    activities.repository = createActivityRepository();
    activities.requester = createActivityRequester();
    activities.dataMapper = createActivityDataMapper();
    return activities;
  }

  @Override
  public Context getAppContext() {
    Context context = applicationComponent.getAppContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    return context;
  }

  /**
   * Body metric sync has two send steps and a download, plus its own SyncBus, UserDetails and
   * permission interactor.
   */
  public final BodyMetricSyncTask createBodyMetricSyncTask() {
    BodyMetricSyncTask task = new BodyMetricSyncTask();
    task.sendDeleted = createSendDeletedBodyMetrics();
    task.sendUnSynced = createSendUnSyncedBodyMetrics();
    DownloadBodyMetrics metrics = new DownloadBodyMetrics();
    metrics.requester = createBodyMetricRequester();
    metrics.dataMapper = createBodyMetricDataMapper();
    task.download = metrics;
    task.syncBus = new SyncBus();
    task.userDetails = createUserDetails();
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  /**
   * Same wiring as createSendDeletedBodyMetrics, built independently.
   */
  public final SendUnSyncedBodyMetrics createSendUnSyncedBodyMetrics() {
    SendUnSyncedBodyMetrics metrics = new SendUnSyncedBodyMetrics();
    BodyMetricRepository repository = new BodyMetricRepository();
    repository.mapper = createBodyMetricMapper();
    metrics.repository = repository;
    metrics.requester = createBodyMetricRequester();
    metrics.dataMapper = createBodyMetricDataMapper();
    return metrics;
  }

  /**
   * Gets the send-only plan and activities and body metric composites, an activity repository and
   * UserDetails, plus the common trio.
   */
  @Override
  public void injectFitnessChallengeUpdateSyncWorker(FitnessChallengeUpdateSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.sendPlanAndActivitiesSync = createSendPlanAndActivitiesSyncTask();
    worker.sendBodyMetricSync = createSendBodyMetricSyncTask();
    worker.userDetails = createUserDetails();
    worker.activityRepository = createActivityRepository();
  }

  /**
   * The app settings mapper combines navigation item and home screen settings mappers; the
   * requester adds the plain ApiClient and a response parser.
   */
  public final ClubAppSettingsRequester createClubAppSettingsRequester() {
    ClubAppSettingsRequester requester = new ClubAppSettingsRequester();
    requester.apiClient = createApiClient();
    ClubAppSettingsMapper mapper = new ClubAppSettingsMapper();
    mapper.navigationItemMapper = new NavigationItemMapper();
    mapper.customHomeScreenSettingsMapper = new CustomHomeScreenSettingsMapper();
    requester.mapper = mapper;
    requester.apiResponseParser = new ClubAppSettingsApiResponseParser();
    return requester;
  }

  /**
   * Same fields as the deleted step, built independently.
   */
  public final SendUnsyncedPlanInstances createSendUnsyncedPlanInstances() {
    SendUnsyncedPlanInstances instances = new SendUnsyncedPlanInstances();
    instances.repository = createPlanInstanceRepository();
    instances.requester = createPlanInstanceRequester();
    instances.dataMapper = new PlanInstanceDataMapper();
    instances.activityDataMapper = createActivityDataMapper();
    return instances;
  }

  @Override
  public DistanceUnit getDistanceUnit() {
    DistanceUnit unit = applicationComponent.getDistanceUnit();
    Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable component method");
    return unit;
  }

  public final ClubDataMapper createClubDataMapper() {
    ClubDataMapper mapper = new ClubDataMapper();
    // The club data mapper uses the parent's club prefs data mapper, the same source that
    // SwitchClub reads.
    IClubPrefsDataMapper mapper1 = applicationComponent.getClubPrefsDataMapper();
    Objects.requireNonNull(mapper1, "Cannot return null from a non-@Nullable component method");
    mapper.clubPrefsDataMapper = mapper1;
    Objects.requireNonNull(applicationComponent.getPlatformUrl(), "Cannot return null from a non-@Nullable component method");
    createImageLoader();
    return mapper;
  }

  /**
   * Same wiring as createSendDeletedActivities, built independently.
   */
  public final SendUpdatedActivities createSendUpdatedActivities() {
    SendUpdatedActivities activities = new SendUpdatedActivities();
    activities.repository = createActivityRepository();
    activities.requester = createActivityRequester();
    activities.dataMapper = createActivityDataMapper();
    return activities;
  }

  @Override
  public DimensionConverter getDimensionConverter() {
    DimensionConverter converter = applicationComponent.getDimensionConverter();
    Objects.requireNonNull(converter, "Cannot return null from a non-@Nullable component method");
    return converter;
  }

  /**
   * Club event sync has one download step. Its ClubEventRequester uses a FitnessApiClient, and the
   * step also gets a reminder controller; the task holds a permission interactor.
   */
  public final ClubEventSyncTask createClubEventSyncTask() {
    ClubEventSyncTask task = new ClubEventSyncTask();
    DownloadClubEvents events = new DownloadClubEvents();
    ClubEventRequester requester = new ClubEventRequester();
    requester.mapper = new ClubEventMapper();
    requester.fitnessApiClient = createFitnessApiClient();
    events.requester = requester;
    events.dataMapper = new ClubEventDataMapper();
    events.userDetails = createUserDetails();
    events.reminderNotificationController = createReminderNotificationController();
    task.download = events;
    task.permissionInteractor = createSyncPermissionInteractor();
    return task;
  }

  /**
   * Holds the repository, data mapper and requester, but no ActivityDataMapper, unlike the deleted
   * and unsynced steps.
   */
  public final SendUpdatedPlanInstances createSendUpdatedPlanInstances() {
    SendUpdatedPlanInstances instances = new SendUpdatedPlanInstances();
    instances.repository = createPlanInstanceRepository();
    instances.dataMapper = new PlanInstanceDataMapper();
    instances.requester = createPlanInstanceRequester();
    return instances;
  }

  /**
   * Besides the common trio, this worker gets the user, payment and club tasks.
   */
  @Override
  public void injectClubSyncWorker(ClubSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.userSync = createUserSyncTask();
    worker.iabPaymentSync = createIABPaymentSyncTask();
    worker.clubSync = createClubSyncTask();
  }

  /**
   * Each call returns club features on the parent's app context with their own UserDetails.
   */
  public final ClubFeatures createClubFeatures() {
    ClubFeatures features = new ClubFeatures();
    Context context = applicationComponent.getAppContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    features.context = context;
    features.userDetails = createUserDetails();
    return features;
  }

  /**
   * Combines UserDetails and ClubFeatures. Most sync tasks call this and get separate copies.
   */
  public final SyncPermissionInteractor createSyncPermissionInteractor() {
    SyncPermissionInteractor interactor = new SyncPermissionInteractor();
    interactor.userDetails = createUserDetails();
    interactor.clubFeatures = createClubFeatures();
    return interactor;
  }

  @Override
  public NotificationManager getNotificationManager() {
    NotificationManager manager = applicationComponent.getNotificationManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    return manager;
  }

  /**
   * The club mapper holds a club feature mapper and a subscribed content mapper, and the
   * repository holds that club mapper.
   */
  public final ClubRepository createClubRepository() {
    ClubRepository repository = new ClubRepository();
    ClubMapper mapper = new ClubMapper();
    mapper.clubFeatureMapper = new ClubFeatureMapper();
    ClubSubscribedContentMapper mapper1 = new ClubSubscribedContentMapper();
    createUserDetails();
    mapper.clubSubscribedContentMapper = mapper1;
    repository.clubMapper = mapper;
    return repository;
  }

  /**
   * Wraps a TrainingSessionsSync that holds a RetrofitApiClient and UserDetails.
   */
  public final TrainingSessionSyncTask createTrainingSessionSyncTask() {
    TrainingSessionSyncTask task = new TrainingSessionSyncTask();
    TrainingSessionsSync sync = new TrainingSessionsSync();
    sync.retrofitApiClient = createRetrofitApiClient();
    sync.userDetails = createUserDetails();
    task.trainingSessionsSync = sync;
    return task;
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    OkHttpClient client = applicationComponent.getOkHttpClient();
    Objects.requireNonNull(client, "Cannot return null from a non-@Nullable component method");
    return client;
  }

  /**
   * Club sync downloads clubs first through the requester from the parent, then club entities such
   * as banners, app settings and goals. The task also holds its own club repository, SyncBus and
   * UserDetails.
   */
  public final ClubSyncTask createClubSyncTask() {
    ClubSyncTask task = new ClubSyncTask();
    DownloadClubs clubs = new DownloadClubs();
    IClubRequester requester = applicationComponent.getClubRequester();
    Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
    clubs.clubRequester = requester;
    clubs.clubDataMapper = createClubDataMapper();
    clubs.clubFeatureDataMapper = new ClubFeatureDataMapper();
    clubs.clubSubscribedContentDataMapper = new ClubSubscribedContentDataMapper();
    clubs.userDetails = createUserDetails();
    task.downloadClubs = clubs;
    // The entities step bundles the banner, app settings and goal tasks with its own club features
    // and UserDetails.
    DownloadClubEntities entities = new DownloadClubEntities();
    ClubBannerSyncTask task1 = new ClubBannerSyncTask();
    BannerRequester requester1 = new BannerRequester();
    requester1.apiClient = createApiClient();
    requester1.apiResponseParser = new BannerApiResponseParser();
    requester1.mapper = new BannerMapper();
    task1.requester = requester1;
    task1.dataMapper = new BannerDataMapper();
    entities.clubBannerSync = task1;
    ClubAppSettingsSyncTask task2 = new ClubAppSettingsSyncTask();
    task2.clubRepository = createClubRepository();
    task2.requester = createClubAppSettingsRequester();
    // ReplaceClubAppSettings gets a ClubPrefsDataMapper constructed here, not the
    // IClubPrefsDataMapper the parent hands to createClubDataMapper.
    ReplaceClubAppSettings settings = new ReplaceClubAppSettings();
    createClubAppSettingsRequester();
    settings.customHomeScreenSettingsDataMapper = new CustomHomeScreenSettingsDataMapper();
    settings.navigationItemDataMapper = new NavigationItemDataMapper();
    settings.clubPrefsDataMapper = new ClubPrefsDataMapper();
    task2.replaceClubAppSettings = settings;
    entities.clubAppSettingsSync = task2;
    // The goal task's requester holds a ClubGoalMapper and a UserDetails, each separate, and the
    // task holds a third UserDetails.
    ClubGoalSyncTask task3 = new ClubGoalSyncTask();
    task3.clubGoalDataMapper = new ClubGoalDataMapper();
    ClubGoalRequester requester3 = new ClubGoalRequester();
    requester3.apiClient = createApiClient();
    requester3.clubGoalApiResponseParser = new ClubGoalApiResponseParser();
    ClubGoalMapper mapper = new ClubGoalMapper();
    mapper.userDetails = createUserDetails();
    requester3.clubGoalMapper = mapper;
    requester3.userDetails = createUserDetails();
    task3.clubGoalRequester = requester3;
    task3.userDetails = createUserDetails();
    entities.clubGoalSync = task3;
    entities.clubFeatures = createClubFeatures();
    entities.userDetails = createUserDetails();
    task.downloadClubEntities = entities;
    task.clubRepository = createClubRepository();
    task.syncBus = new SyncBus();
    task.userDetails = createUserDetails();
    return task;
  }

  /**
   * The provider holds UserDetails and the parent's context. Both retrofit factories call this
   * separately.
   */
  public final UserCredentialsProvider createUserCredentialsProvider() {
    UserCredentialsProvider provider = new UserCredentialsProvider();
    provider.userDetails = createUserDetails();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    provider.context = context;
    return provider;
  }

  @Override
  public AssetManager getAssetManager() {
    AssetManager manager = applicationComponent.getAssetManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    return manager;
  }

  /**
   * Like FitnessApiClient and ActivityCoreApiClient, this client has one field, a fresh monolith
   * factory.
   */
  public final CoachApiClient createCoachApiClient() {
    CoachApiClient client = new CoachApiClient();
    client.retrofitFactory = createMonolithRetrofitFactory();
    return client;
  }

  /**
   * Leaf under almost every graph here. Each call returns a new UserDetails on the parent's
   * context and resource retriever with its own WeightConverter, so no two consumers share an
   * instance.
   */
  public final UserDetails createUserDetails() {
    UserDetails details = new UserDetails();
    Context context = applicationComponent.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    details.context = context;
    ResourceRetriever retriever = applicationComponent.getResourceRetriever();
    Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
    details.resourceRetriever = retriever;
    details.weightConverter = new WeightConverter();
    return details;
  }

  @Override
  public VelocityUnit getVelocityUnit() {
    VelocityUnit unit = applicationComponent.getVelocityUnit();
    Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable component method");
    return unit;
  }

  /**
   * Same fields as createActivityRequester, on the coach client requester type.
   */
  public final CoachClientActivityRequester createCoachClientActivityRequester() {
    CoachClientActivityRequester requester = new CoachClientActivityRequester();
    requester.apiClient = createApiClient();
    requester.mapper = createActivityMapper();
    requester.userDetails = createUserDetails();
    requester.activityCoreApiClient = createActivityCoreApiClient();
    return requester;
  }

  /**
   * Holds the plain ApiClient, a UserSettingsMapper and UserDetails.
   */
  public final UserSettingsRequester createUserSettingsRequester() {
    UserSettingsRequester requester = new UserSettingsRequester();
    requester.apiClient = createApiClient();
    requester.mapper = new UserSettingsMapper();
    requester.userDetails = createUserDetails();
    return requester;
  }

  /**
   * Entry point for callers: set the parent on the returned Builder, then call build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Besides the common trio, the payment worker gets the payment, user and club tasks.
   */
  @Override
  public void injectIABPaymentSyncWorker(IABPaymentSyncWorker worker) {
    worker.networkDetector = createNetworkDetector();
    worker.syncBus = new SyncBus();
    worker.retrofitApiClient = createRetrofitApiClient();
    worker.iabPaymentSyncTask = createIABPaymentSyncTask();
    worker.userSyncTask = createUserSyncTask();
    worker.clubSyncTask = createClubSyncTask();
  }

  /**
   * Collects the one required input, the parent component, before the component is built.
   */
  public static final class Builder {
    public ApplicationComponent applicationComponent;

    public Builder() {
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Preconditions.checkNotNull throws a NullPointerException on null, so a missing parent
      // fails at this call.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public FitnessApplicationComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming ApplicationComponent if the
      // parent was never set, including when the public field was left null.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerFitnessApplicationComponent(applicationComponent);
    }
  }
}
