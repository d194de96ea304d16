/*
 * Declares one members-injection method for each listed activity type. Each method takes an
 * already created activity and returns nothing, so the graph that implements this interface writes
 * into that instance, and a caller must invoke the matching method before the activity reads any
 * injected field. Java picks the method by overload resolution on the argument's static type at
 * compile time, not on its runtime class. Because the interface also extends five other component
 * interfaces, one implementing object answers both the methods declared here and any declared in
 * those parents.
 */
package velrato.android.virtuagym.data.injection.component;

import velrato.android.common.injection.component.ActivityComponent;
import velrato.android.features.achievements.injection.component.AchievementsActivityComponent;
import velrato.android.features.achievements.presentation.view.AchievementActivity;
import velrato.android.features.habits.injection.component.HabitActivityComponent;
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent;
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity;
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent;
import velrato.android.virtuagym.presentation.base.BaseFragmentActivity;
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity;
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity;
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity;
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity;
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity;
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity;
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity;
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity;
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity;
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity;
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity;
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.BriroToActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity;
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.JalmeRioSwitcherActivity;
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.home.view.IxvoRioActivity;
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity;
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity;
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity;
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity;
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity;
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity;
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity;
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity;
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity;
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity;
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity;
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity;
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.ZallaFenOnyxMeasureActivity;
import velrato.android.virtuagym.presentation.screen.measurement.result.view.ZallaFenOnyxMeasurementActivity;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity;
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity;
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity;
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity;
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity;
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity;
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity;
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity;
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity;
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity;
import velrato.android.virtuagym.presentation.screen.settings.help.view.HelpSettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity;
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity;
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity;
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity;
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity;
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity;
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.view.ZallaFenGoSettingsActivity;
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.view.QuariRoActivity;
import velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.view.ZallaFenPulseSettingsActivity;
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view.ZallaFenWatchSettingsActivity;

/** Injects the app's activitys; it also serves the shared and feature activity graphs. */
public interface FitnessActivityComponent
    extends ActivityComponent, AchievementsActivityComponent, ActivityUIActivityComponent, HabitActivityComponent, VideoWorkoutActivityComponent {
  /**
   * Each overload covers only the parameter type it names. An activity type with no overload here
   * or in the extended interfaces binds to the overload of its most specific supertype, if one
   * exists, and otherwise cannot be injected through this interface, so a new screen needs its own
   * declaration alongside these.
   */
  void inject(ImageZoomActivity activity);

  void inject(StreamItemDetailActivity activity);

  void inject(ActivityDetailActivity activity);

  void inject(ActivityBrowserActivity activity);

  void inject(CoachDetailActivity activity);

  void inject(ConnectionOverviewActivity activity);

  void inject(CoachOnboardingActivity activity);

  /**
   * IxvoRioActivity, BriroToActivity and the other coach screens around them are separate
   * parameter types, so each gets its own overload. Declaration order inside the interface has no
   * effect on which one a call picks.
   */
  void inject(IxvoRioActivity activity);

  void inject(BriroToActivity activity);

  void inject(AddClientActivity activity);

  void inject(EditMedicalInfoActivity activity);

  void inject(EditIntakeActivity activity);

  void inject(ComposeNoteActivity activity);

  void inject(ProfessionalProfileEditorActivity activity);

  void inject(PrideRelActivity activity);

  void inject(UserProfileActivity activity);

  void inject(GroupMembersActivity activity);

  void inject(ProgressOverviewActivity activity);

  void inject(SearchUsersActivity activity);

  void inject(TrainingSettingsActivity activity);

  void inject(NotificationSettingsActivity activity);

  void inject(AccountSettingsActivity activity);

  void inject(SettingsActivity activity);

  void inject(ComposePostActivity activity);

  void inject(ScheduleWebviewActivity activity);

  /**
   * With this many unrelated parameter types, a bare null argument to inject matches them all and
   * none is most specific, so the call is ambiguous and does not compile; every call site has to
   * pass a reference with a concrete static type.
   */
  void inject(YoutubeVideoActivity activity);

  void inject(ZallaFenWatchSettingsActivity activity);

  void inject(QuariRoActivity activity);

  void inject(ZallaFenPulseSettingsActivity activity);

  void inject(QrCaptureActivity activity);

  void inject(LoadingIntakeActivity activity);

  void inject(HabitIntakeActivity activity);

  void inject(FitnessOnboardingActivity activity);

  /**
   * OnboardingActivity and FitnessOnboardingActivity come from the same package. If one extends
   * the other, an argument of the subtype picks the subtype's own overload as the more specific
   * one, and the supertype's overload is never reached for it.
   */
  void inject(OnboardingActivity activity);

  void inject(TrainingDetailsActivity activity);

  void inject(WorkoutDetailActivity activity);

  void inject(WorkoutEditorActivity activity);

  void inject(ScheduleWorkoutActivity activity);

  /**
   * This overload is chosen whenever the argument's static type is FitnessBaseActivity, even when
   * the runtime object has a narrower overload in this list. Code written inside
   * FitnessBaseActivity that passes this therefore always binds here.
   */
  void inject(FitnessBaseActivity activity);

  void inject(BecomeProPlatformActivity activity);

  /**
   * BaseFragmentActivity follows the same rule. If a class is a subtype of both
   * FitnessBaseActivity and BaseFragmentActivity and has no overload of its own, a call with that
   * static type matches both without either being more specific, so it fails to compile until that
   * class gets its own declaration.
   */
  void inject(BaseFragmentActivity activity);

  /**
   * Because this method is named injectUserLikersActivity rather than inject, call sites must use
   * this exact name. A plain inject call with a UserLikersActivity argument resolves only to an
   * overload for one of its supertypes, if any, and never reaches this method.
   */
  void injectUserLikersActivity(UserLikersActivity activity);

  /**
   * StreamItemLikersActivity uses the same distinct-name rule. Renaming either of these two
   * methods to inject would make it an ordinary overload, and existing call sites that use the
   * long name would stop compiling.
   */
  void injectStreamItemLikersActivity(StreamItemLikersActivity activity);

  void inject(DiaryActivity activity);

  void inject(CoachOverviewActivity activity);

  void inject(CmaAccessActivity activity);

  void inject(CoachingAccessActivity activity);

  void inject(UserPrivacySettingsActivity activity);

  void inject(SelectCoachClientActivity activity);

  void inject(HomeActivity activity);

  void inject(HelpSettingsActivity activity);

  void inject(ChallengeOverviewActivity activity);

  void inject(ChallengeDetailActivity activity);

  void inject(GroupOverviewActivity activity);

  void inject(CmaCustomLoginActivity activity);

  void inject(GroupDetailActivity activity);

  void inject(CheckInCheckInBarcodeCreateActivity activity);

  void inject(CheckInBarcodesActivity activity);

  void inject(ClubDetailActivity activity);

  void inject(ClubSwitcherActivity activity);

  void inject(ClubMemberProDetailActivity activity);

  void inject(ExploreSearchActivity activity);

  void inject(ProIntakeActivity activity);

  void inject(SocialSearchActivity activity);

  /**
   * VideoWorkoutOverviewActivity comes from the video feature package, and this interface also
   * extends VideoWorkoutActivityComponent. If that parent declares the same signature, this line
   * restates it, and both refer to one method on the implementing object.
   */
  void inject(VideoWorkoutOverviewActivity activity);

  void inject(NotificationCenterActivity activity);

  void inject(JalmeRioSwitcherActivity activity);

  /**
   * AchievementActivity likewise lives in the achievements feature. A method here whose signature
   * matches one in AchievementsActivityComponent merges with it. The same parameter list with a
   * non-void return type in either place would be an incompatible override and a compile error.
   */
  void inject(AchievementActivity activity);

  void inject(TrainingSummaryActivity activity);

  void inject(ActivityEditorActivity activity);

  void inject(ZallaFenGoSettingsActivity activity);

  void inject(ActivityPlayerActivity activity);

  void inject(QrCodeGeneratorActivity activity);

  void inject(ScheduleEventDetailActivity activity);

  void inject(CovidConfirmationActivity activity);

  void inject(WorkoutOverviewActivity activity);

  void inject(TrainingDetailsOnboardingActivity activity);

  void inject(WorkoutHistoryActivity activity);

  void inject(CoachMembershipActivity activity);

  void inject(ClubMemberCreditDetailActivity activity);

  /**
   * HeartRateMeasurementActivity here and HeartRateMeasureActivity at the end differ by one word.
   * Unless one extends the other, passing one where the other's overload is meant fails at compile
   * time instead of injecting the wrong screen.
   */
  void inject(HeartRateMeasurementActivity activity);

  /**
   * The two ZallaFenOnyx screens, measure and measurement, are a similar pair: each has its own
   * overload, and neither covers the other unless their types are related by inheritance.
   */
  void inject(ZallaFenOnyxMeasureActivity activity);

  void inject(ZallaFenOnyxMeasurementActivity activity);

  /**
   * Every method here is abstract with no default body. Adding one therefore obliges each class
   * implementing FitnessActivityComponent, generated or hand-written, to provide it before the
   * build succeeds.
   */
  void inject(HeartRateMeasureActivity activity);
}
