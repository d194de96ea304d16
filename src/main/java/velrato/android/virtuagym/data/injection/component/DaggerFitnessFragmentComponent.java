/*
 * Builds the injector that fills the @Inject members of fragments, dialog fragments and bottom
 * sheets. A Builder gathers the screen's AppFragmentModule, two shared fitness modules and the
 * application component. It creates default shared modules when none are set, checks the required
 * parts and passes all four to the constructor. The constructor combines them once into a single
 * MembersGraph, and every inject overload forwards its fragment to that same graph. The only order
 * the code needs is that build() succeeds before any inject call, since the component holds no
 * state beyond its final fields.
 */
package velrato.android.virtuagym.data.injection.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.component.MembersGraph;
import velrato.android.common.injection.module.app.AppFragmentModule;
import velrato.android.common.presentation.dialog.UserHeightDialogFragment;
import velrato.android.common.presentation.dialog.UserWeightDialogFragment;
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment;
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment;
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment;
import velrato.android.ui.activity.presentation.screen.musclegroups.ActivityMuscleGroupsFragment;
import velrato.android.virtuagym.data.injection.module.FitnessNavigationModule;
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule;
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelList;
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment;
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.IxvoRioClientListFragment;
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.IxvoRioLibraryFragment;
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment;
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment;
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment;
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment;
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment;
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment;
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment;
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment;
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.goal.GoalIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view.GoogleFitIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment;
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment;
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsFragment;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersFragment;
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment;
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment;

/**
 * The graph of one fragment: the application graph plus the fragment and its screen.
 * Every injection builds the members anew from the modules, the application graph and the
 * injected classes' own @Inject constructors (see MembersGraph).
 */
@DaggerGenerated
public final class DaggerFitnessFragmentComponent implements FitnessFragmentComponent {
  /**
   * Stored as given to the constructor; it is one of the four sources the constructor hands to the
   * MembersGraph, and, being final, it never changes after construction.
   */
  public final ApplicationComponent applicationComponent;

  public final AppFragmentModule appFragmentModule;

  public final FitnessProgressModule fitnessProgressModule;

  public final FitnessNavigationModule fitnessNavigationModule;

  /**
   * Created once per component instance and read by every inject method, so all fragments injected
   * through one component go through this same graph object.
   */
  public final MembersGraph graph;

  /**
   * Stores its arguments exactly as passed, with no null check or default of its own; build() is
   * the path that rejects missing required parts and fills in the two fitness modules before this
   * runs.
   */
  public DaggerFitnessFragmentComponent(AppFragmentModule appFragmentModule, FitnessProgressModule fitnessProgressModule, FitnessNavigationModule fitnessNavigationModule,
      ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    this.appFragmentModule = appFragmentModule;
    this.fitnessProgressModule = fitnessProgressModule;
    this.fitnessNavigationModule = fitnessNavigationModule;
    // The screen's own module comes first, so its bindings win over the shared ones.
    this.graph = new MembersGraph(applicationComponent, appFragmentModule, fitnessProgressModule, fitnessNavigationModule);
  }

  /**
   * Each call returns a new Builder with all four fields null, so parts set on one builder never
   * carry over to another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every inject overload in this class has this same single-line body. The argument's static type
   * only decides which overload the Java compiler picks. The members themselves are set by
   * graph.injectMembers on the object passed, as the class comment describes.
   */
  @Override
  public void inject(CoachClientAccountFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(CoachClientCoachingFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(NoteOverviewFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(PrideRelList fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(SearchUsersFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(HomeMeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(ClubWebSchedule fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(NameIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(WeightIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(HeightIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(GoogleFitIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  /**
   * Like every overload here, this adds no checks or steps of its own before forwarding, so a null
   * fragment goes straight to the graph.
   */
  @Override
  public void inject(AccessFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(GenderIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(BirthdayIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(GoalIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(LevelIntakeFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(HomeCommunityFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(CalendarDayPageFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(IxvoRioClientListFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(IxvoRioLibraryFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(CustomHomeScreenFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(ClubBannerItemFragment fragment) {
    graph.injectMembers(fragment);
  }

  /**
   * This fragment comes from another feature package, but it uses the same graph as the fitness
   * screens. Whatever it needs must therefore be reachable from the four sources this component
   * was built with.
   */
  @Override
  public void inject(DeviceConnectionBottomSheetFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(SearchGroupsFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(CoachClientPlanFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(CoachClientPerformanceFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(HomeMyPlanFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(ActivityPlayerPageFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(HomeExploreFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(ClientBasicInfoFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(RegisterCoachBasicInfoFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(RegisterCoachSurveyFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(BodyCompositionFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(HeartRateGraphPageFragment fragment) {
    graph.injectMembers(fragment);
  }

  /**
   * From here to the end, fragments from the common and activity packages share this component and
   * graph with the fitness screens; nothing in this class treats them differently.
   */
  @Override
  public void inject(FilterEquipmentBottomSheetFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(UserWeightDialogFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(UserHeightDialogFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(FilterMuscleGroupBottomSheetFragment fragment) {
    graph.injectMembers(fragment);
  }

  @Override
  public void inject(ActivityMuscleGroupsFragment fragment) {
    graph.injectMembers(fragment);
  }

  /**
   * Collects the component's parts before build(). The fields are public and read directly by
   * build(), while the setters below are the path that turns a null argument into an immediate
   * NullPointerException.
   */
  public static final class Builder {
    public AppFragmentModule appFragmentModule;

    public FitnessProgressModule fitnessProgressModule;

    public FitnessNavigationModule fitnessNavigationModule;

    public ApplicationComponent applicationComponent;

    public Builder() {
    }

    /**
     * Rejects null at once through checkNotNull and returns this so calls can be chained. Calling
     * a setter twice keeps only the last value.
     */
    public Builder appFragmentModule(AppFragmentModule appFragmentModule) {
      this.appFragmentModule = Preconditions.checkNotNull(appFragmentModule);
      return this;
    }

    public Builder fitnessProgressModule(FitnessProgressModule fitnessProgressModule) {
      this.fitnessProgressModule = Preconditions.checkNotNull(fitnessProgressModule);
      return this;
    }

    public Builder fitnessNavigationModule(FitnessNavigationModule fitnessNavigationModule) {
      this.fitnessNavigationModule = Preconditions.checkNotNull(fitnessNavigationModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * The screen's module and the application component are required; the shared modules are
     * created when none is given.
     */
    public FitnessFragmentComponent build() {
      // Checked before any default is created, so a builder without a fragment module fails here
      // and its other fields stay as they were.
      Preconditions.checkBuilderRequirement(appFragmentModule, AppFragmentModule.class);
      // A new module is made only when none was set, and it is written back into the builder. A
      // second build() on the same builder therefore finds the field non-null and reuses this
      // instance, so both components share one FitnessProgressModule.
      if (fitnessProgressModule == null) {
        this.fitnessProgressModule = new FitnessProgressModule();
      }
      // Same rule as the progress module: the default is created only when the field is null, and
      // it stays stored in the builder afterwards.
      if (fitnessNavigationModule == null) {
        this.fitnessNavigationModule = new FitnessNavigationModule();
      }
      // Checked only after the defaults are assigned. Example: set only appFragmentModule, then
      // call build(). The first check passes, both fitness modules are created and stored, and
      // then this check fails with the builder already holding the two defaults.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Returns the interface type, so callers see only the inject methods. The arguments follow
      // the constructor's order, which is not the order build() checks them in.
      return new DaggerFitnessFragmentComponent(appFragmentModule, fitnessProgressModule, fitnessNavigationModule, applicationComponent);
    }
  }
}
