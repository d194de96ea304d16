/*
 * Builds the screen injector. Builder collects the screen module, two shared modules and the
 * application component, and build checks them or fills them in. The constructor combines the four
 * into one MembersGraph. Every inject method only hands its screen to that graph, so all screens
 * injected by one component go through the same graph instance. Besides the graph, the component
 * keeps only the four parts in public final fields.
 */
package velrato.android.virtuagym.data.injection.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.component.MembersGraph;
import velrato.android.common.injection.module.app.AppActivityModule;
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity;
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity;
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity;
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity;
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;
import velrato.android.features.achievements.presentation.view.AchievementActivity;
import velrato.android.features.habits.presentation.screen.history.view.RalbeRexActivity;
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity;
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity;
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity;
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity;
import velrato.android.virtuagym.data.injection.module.FitnessNavigationModule;
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule;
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

/**
 * The graph of one app screen: the application graph plus the screen itself.
 * Every injection builds the members anew from the modules, the application graph and the
 * injected classes' own @Inject constructors (see MembersGraph).
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent implements FitnessActivityComponent {
  /**
   * Also passed to the graph in the constructor; held here so that it can be read from outside.
   */
  public final ApplicationComponent applicationComponent;

  public final AppActivityModule appActivityModule;

  public final FitnessProgressModule fitnessProgressModule;

  public final FitnessNavigationModule fitnessNavigationModule;

  /**
   * Built once per component and used by every inject method.
   */
  public final MembersGraph graph;

  /**
   * Checks nothing itself; the null checks and defaults are in Builder, and a direct call skips
   * them.
   */
  public DaggerFitnessActivityComponent(AppActivityModule appActivityModule, FitnessProgressModule fitnessProgressModule, FitnessNavigationModule fitnessNavigationModule,
      ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    this.appActivityModule = appActivityModule;
    this.fitnessProgressModule = fitnessProgressModule;
    this.fitnessNavigationModule = fitnessNavigationModule;
    // The screen's own module comes first, so its bindings win over the shared ones.
    this.graph = new MembersGraph(applicationComponent, appActivityModule, fitnessProgressModule, fitnessNavigationModule);
  }

  /**
   * Each call gives an empty builder, with nothing shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ImageZoomActivity activity) {
    // Sets the members on the given activity in place and returns nothing; the other inject
    // methods do the same for their screen types.
    graph.injectMembers(activity);
  }

  @Override
  public void inject(StreamItemDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ActivityDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ActivityBrowserActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CoachDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ConnectionOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CoachOnboardingActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(IxvoRioActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(BriroToActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(AddClientActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(EditMedicalInfoActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(EditIntakeActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ComposeNoteActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ProfessionalProfileEditorActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(PrideRelActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(UserProfileActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(GroupMembersActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ProgressOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(SearchUsersActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(TrainingSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(NotificationSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(AccountSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ComposePostActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ScheduleWebviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(YoutubeVideoActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ZallaFenWatchSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(QuariRoActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ZallaFenPulseSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(QrCaptureActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(LoadingIntakeActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(HabitIntakeActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(FitnessOnboardingActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(OnboardingActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(TrainingDetailsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(WorkoutDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(WorkoutEditorActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ScheduleWorkoutActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * This overload takes a base screen type. Java chooses between overloads by the argument's
   * declared type, but every overload here has the same body, so the choice does not change what
   * happens in this component.
   */
  @Override
  public void inject(FitnessBaseActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(BecomeProPlatformActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * The same holds for this base type: which overload is chosen makes no difference here.
   */
  @Override
  public void inject(BaseFragmentActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * The name is fixed by the overridden interface method rather than by the inject overload, so
   * callers must use this exact name.
   */
  @Override
  public void injectUserLikersActivity(UserLikersActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * Named separately like the method above; its body is the same delegation.
   */
  @Override
  public void injectStreamItemLikersActivity(StreamItemLikersActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(DiaryActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CoachOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CmaAccessActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CoachingAccessActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(UserPrivacySettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(SelectCoachClientActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(HomeActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(HelpSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ChallengeOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ChallengeDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(GroupOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CmaCustomLoginActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(GroupDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CheckInCheckInBarcodeCreateActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CheckInBarcodesActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ClubDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ClubSwitcherActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ClubMemberProDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ExploreSearchActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ProIntakeActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(SocialSearchActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(VideoWorkoutOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(NotificationCenterActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(JalmeRioSwitcherActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(AchievementActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(TrainingSummaryActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ActivityEditorActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ZallaFenGoSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ActivityPlayerActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(QrCodeGeneratorActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ScheduleEventDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CovidConfirmationActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(WorkoutOverviewActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(TrainingDetailsOnboardingActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(WorkoutHistoryActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(CoachMembershipActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ClubMemberCreditDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(HeartRateMeasurementActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ZallaFenOnyxMeasureActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ZallaFenOnyxMeasurementActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(HeartRateMeasureActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * This and the next five methods are reached by their own names from the interface; each only
   * delegates to the graph.
   */
  @Override
  public void injectWebPageActivity(WebPageActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void injectDevSettingsActivity(DevSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void injectProPricingActivity(ProPricingActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void injectProgressMetricsSelectorActivity(ProgressMetricsSelectorActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void injectProgressTrackerDetailActivity(ProgressTrackerDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void injectGrantAccessSettingsActivity(GrantAccessSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(ActivityHistoryActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * The method name and the parameter type name differ; callers reach it by this name only.
   */
  @Override
  public void injectOverviewActivity(RalbeRexActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * Named after the habit settings detail screen it takes; it only delegates.
   */
  @Override
  public void injectSettingsDetailActivity(HabitSettingsDetailActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void injectSettingsActivity(HabitSettingsActivity activity) {
    graph.injectMembers(activity);
  }

  @Override
  public void inject(VideoWorkoutDetailActivity activity) {
    graph.injectMembers(activity);
  }

  /**
   * Plain mutable holder. Nothing is checked until a setter gets null or build runs.
   */
  public static final class Builder {
    /**
     * Required; build fails without it.
     */
    public AppActivityModule appActivityModule;

    /**
     * Optional; build creates one when none is given.
     */
    public FitnessProgressModule fitnessProgressModule;

    public FitnessNavigationModule fitnessNavigationModule;

    /**
     * Required; build fails without it.
     */
    public ApplicationComponent applicationComponent;

    public Builder() {
    }

    public Builder appActivityModule(AppActivityModule appActivityModule) {
      // A null throws here at the setter call, not later at build.
      this.appActivityModule = Preconditions.checkNotNull(appActivityModule);
      // Returns this so that the setters can be chained.
      return this;
    }

    public Builder fitnessProgressModule(FitnessProgressModule fitnessProgressModule) {
      // Passing a module replaces the default that build would otherwise create.
      this.fitnessProgressModule = Preconditions.checkNotNull(fitnessProgressModule);
      return this;
    }

    public Builder fitnessNavigationModule(FitnessNavigationModule fitnessNavigationModule) {
      this.fitnessNavigationModule = Preconditions.checkNotNull(fitnessNavigationModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Also checked again in build, where a never-set value fails.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * The screen's module and the application component are required; the shared modules are
     * created when none is given.
     */
    public FitnessActivityComponent build() {
      // Trace for builder().applicationComponent(c).build(): this check throws
      // IllegalStateException before any default module is created.
      Preconditions.checkBuilderRequirement(appActivityModule, AppActivityModule.class);
      // A created default is stored in the builder, so a second build on the same builder reuses
      // that module instance in the second component.
      if (fitnessProgressModule == null) {
        this.fitnessProgressModule = new FitnessProgressModule();
      }
      if (fitnessNavigationModule == null) {
        this.fitnessNavigationModule = new FitnessNavigationModule();
      }
      // Runs after the defaults are stored. If this throws, the builder already holds the new
      // shared modules for a later build.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Each build gives a new component and so a new graph, built from the instances this builder
      // holds.
      return new DaggerFitnessActivityComponent(appActivityModule, fitnessProgressModule, fitnessNavigationModule, applicationComponent);
    }
  }
}
