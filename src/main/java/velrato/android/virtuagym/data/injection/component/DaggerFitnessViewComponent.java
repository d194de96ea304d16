/*
 * Builds the injector that fills the @Inject members of custom views, cards, widgets, dialogs and
 * list item holders. A Builder gathers a ViewModule, two shared fitness modules and the
 * application component. It creates default shared modules when none are set, verifies the two
 * required parts and passes all four to the constructor. The constructor combines them once into a
 * MembersGraph. Every injection method, whether an inject overload or a separately named method,
 * forwards its argument to that one graph. The component keeps no state beyond its final fields,
 * so the only order needed is that build() succeeds before any injection call.
 */
package velrato.android.virtuagym.data.injection.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.component.MembersGraph;
import velrato.android.common.injection.module.ViewModule;
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard;
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;
import velrato.android.common.presentation.widget.chip.BrandAwareChip;
import velrato.android.common.presentation.widget.circle.BrandAwareCircle;
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter;
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar;
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget;
import velrato.android.common.presentation.widget.fab.BrandAwareFab;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.loader.BrandAwareLoader;
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter;
import velrato.android.common.presentation.widget.settingscard.view.SettingsCard;
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar;
import velrato.android.features.achievements.presentation.view.AchievementViewHolder;
import velrato.android.features.achievements.presentation.widget.AchievementBadge;
import velrato.android.features.achievements.presentation.widget.AchievementDialog;
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog;
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog;
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget;
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget;
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView;
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataView;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder;
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView;
import velrato.android.virtuagym.data.injection.module.FitnessNavigationModule;
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule;
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter;
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter;
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder;
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView;
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsView;
import velrato.android.virtuagym.presentation.screen.home.me.view.pro.ProPromotionCard;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder;
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileAdapter;
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.HomeMeHeaderView;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsItemAdapter;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter;
import velrato.android.virtuagym.presentation.widget.NavigationItemView;
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard;
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget;
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard;
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard;
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardItemView;
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard;
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard;
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemView;
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard;
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard;
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard;
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard;
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard;
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard;
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.profileheader.view.CoachProfileHeaderCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard;
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard;
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard;
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard;
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard;
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard;
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard;
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard;
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip;
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget;
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab;
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton;
import velrato.android.virtuagym.presentation.widget.ralreria.MyCoachSelectorView;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder;
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView;
import velrato.android.virtuagym.presentation.widget.weekschedule.view.GalleLioWidget;

/**
 * The graph of one view: the application graph plus the view and the screen showing it.
 * Every injection builds the members anew from the modules, the application graph and the
 * injected classes' own @Inject constructors (see MembersGraph).
 */
@DaggerGenerated
public final class DaggerFitnessViewComponent implements FitnessViewComponent {
  /**
   * Held exactly as given; it is one of the four sources passed to the MembersGraph, and the final
   * modifier keeps it from being reassigned after construction.
   */
  public final ApplicationComponent applicationComponent;

  /**
   * The per-view module. build() refuses to create the component without it, unlike the two
   * fitness modules, which get default instances when the builder has none.
   */
  public final ViewModule viewModule;

  /**
   * Either the instance set on the builder or one that build() created. When two components are
   * built from one builder with no module set, both hold the same default instance, because
   * build() stores the default back into the builder.
   */
  public final FitnessProgressModule fitnessProgressModule;

  /**
   * Follows the same rule as the progress module: it is supplied by the caller or created once by
   * build(), then shared with the graph and never replaced.
   */
  public final FitnessNavigationModule fitnessNavigationModule;

  /**
   * The single graph for this component instance. All of the injection methods below read only
   * this field, so every view injected through one component goes through the same MembersGraph
   * object.
   */
  public final MembersGraph graph;

  /**
   * Public, and stores its arguments as passed without checks, so a null part reaches the
   * MembersGraph unless the caller went through build(). build() applies the required-part checks
   * and the defaults first.
   */
  public DaggerFitnessViewComponent(ViewModule viewModule, FitnessProgressModule fitnessProgressModule, FitnessNavigationModule fitnessNavigationModule,
      ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    this.viewModule = viewModule;
    this.fitnessProgressModule = fitnessProgressModule;
    // The fields are assigned before the graph is built, but the graph receives the constructor
    // parameters directly; these are the same references, so the fields and the graph always
    // agree.
    this.fitnessNavigationModule = fitnessNavigationModule;
    // The screen's own module comes first, so its bindings win over the shared ones.
    this.graph = new MembersGraph(applicationComponent, viewModule, fitnessProgressModule, fitnessNavigationModule);
  }

  /**
   * Static entry point. Each call returns a new Builder with all fields null, so parts set on one
   * builder never carry over to another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every injection method in this class follows this pattern. The argument's static type only
   * decides which overload the compiler selects, and the body passes the same object to
   * graph.injectMembers, which sets its members as the class comment describes.
   */
  @Override
  public void inject(ClientInfoCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(MedicalCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(IntakeCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ClubNameHeader view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ClubContactCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivitiesExploreCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(NavigationItemView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ChallengeItemView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ChallengeCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CoachContactInfoCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CoachUserProfileCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(TipCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivateCoachClientCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(JoinedGroupsCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(StatisticsCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(AccountNavigationCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(VideoWorkoutExploreWidget view) {
    graph.injectMembers(view);
  }

  /**
   * Declared with the base holder type, so Java overload resolution picks this method for any
   * subclass reference that has no more specific overload here.
   */
  @Override
  public void inject(StreamItemBaseViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(GalleLioWidget view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(PrideRelListItemViewHolder view) {
    graph.injectMembers(view);
  }

  /**
   * The nested holder type is its own overload target, separate from any overload for the
   * enclosing adapter, and it is named in qualified form because its simple name is shared.
   */
  @Override
  public void inject(NoteOverviewAdapter.ViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(UserListItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareNavigationFab view) {
    graph.injectMembers(view);
  }

  /**
   * Holders nested in the two group card adapters each get their own overload; the qualified names
   * keep them apart in this file.
   */
  @Override
  public void inject(GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WeekPagerDayView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CalendarWidget view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder view) {
    graph.injectMembers(view);
  }

  /**
   * This type and NoteOverviewAdapter.ViewHolder share the simple name ViewHolder, so both
   * overloads use the qualified form. Importing both by their simple name would not compile in one
   * file.
   */
  @Override
  public void inject(SearchGroupsItemAdapter.ViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(GroupOverviewItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(AchievementCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(AchievementCardItemView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(HistoryCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(HomeMeHeaderView view) {
    graph.injectMembers(view);
  }

  /**
   * Like every overload here, it adds no checks of its own, so a null argument is passed straight
   * to the graph.
   */
  @Override
  public void inject(SelectableOutlinedImageButton view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(NotificationItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareOutlinedChip view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(MyCoachSelectorView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(AccountClubView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BodyCompositionCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ProPromotionCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ChallengeExploreCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(HomeMeProductsCard view) {
    graph.injectMembers(view);
  }

  /**
   * Another nested holder, reached through its enclosing adapter's name; it resolves like the
   * other overloads, by the static type of the argument.
   */
  @Override
  public void inject(WorkoutDetailHeaderItemDelegateAdapter.ViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(UserProfileAdapter.HeaderViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CoachSkillsCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CoachProductsCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ConnectDisconnectWithCoachCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CoachProfileHeaderCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(DisconnectClientCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(DevicesConnectionsView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ClubMemberProductCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WorkoutPreviewViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WorkoutsLibraryCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WorkoutsCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(EventExploreCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(NutritionHistoryCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WorkoutEditorDayItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WorkoutEditorAddDayItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(WorkoutEditorImagesAdapter.WorkoutImageViewHolder view) {
    graph.injectMembers(view);
  }

  /**
   * From here the shared widget classes from the common presentation packages use the same graph
   * as the fitness views. Any binding they need must therefore be reachable from this component's
   * four sources.
   */
  @Override
  public void inject(BrandAwareChip view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(CircularProgressBar view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareFab view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareSwipeRefreshLayout view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareSwitch view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareToolbar view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareRaisedButton view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareRoundedButton view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ProgressCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareCheckBox view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareCircle view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareCircledCharacter view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(DaySelectorWidget view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareImageView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareLoader view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(SecondsCounter view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(SettingsCard view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(BrandAwareTextView view) {
    graph.injectMembers(view);
  }

  /**
   * Unlike the overloads above, this method and the next two have distinct names, so callers pick
   * them by name rather than by argument type. The body is still the same single forward to the
   * graph.
   */
  @Override
  public void injectViewHolder(AchievementViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void injectBadge(AchievementBadge view) {
    graph.injectMembers(view);
  }

  @Override
  public void injectDialog(AchievementDialog view) {
    graph.injectMembers(view);
  }

  /**
   * The activity package's holders and views that follow are again plain inject overloads,
   * resolved by argument type.
   */
  @Override
  public void inject(TrainingDetailsActivityItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityListItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityHistoryGraphItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityHistoryListItemViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityCalendarDayViewHolder view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityStrengthDataView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityVideoView view) {
    graph.injectMembers(view);
  }

  @Override
  public void inject(ActivityDetailHistoryView view) {
    graph.injectMembers(view);
  }

  /**
   * The habit dialogs and widgets below also use named methods. Each still forwards to the same
   * graph, so the name changes only how a caller reaches it, not what happens.
   */
  @Override
  public void injectIntroductionDialog(HabitIntroductionDialog view) {
    graph.injectMembers(view);
  }

  @Override
  public void injectCompletedDialog(HabitCompletedDialog view) {
    graph.injectMembers(view);
  }

  @Override
  public void injectWeekWidgetView(HabitWeekWidgetView view) {
    graph.injectMembers(view);
  }

  @Override
  public void injectPlanOverviewWidget(HabitPlanOverviewWidget view) {
    graph.injectMembers(view);
  }

  /**
   * The last injection method. Every one in this class, overload or named, has the same
   * single-statement body that delegates to the graph.
   */
  @Override
  public void injectWeekOverviewWidget(HabitsWeekOverviewWidget view) {
    graph.injectMembers(view);
  }

  /**
   * Collects the component's parts before build(). The fields are public and read directly by
   * build(), while the setters below are the path that turns a null argument into an immediate
   * NullPointerException.
   */
  public static final class Builder {
    public ViewModule viewModule;

    public FitnessProgressModule fitnessProgressModule;

    public FitnessNavigationModule fitnessNavigationModule;

    public ApplicationComponent applicationComponent;

    public Builder() {
    }

    /**
     * Rejects null at once through checkNotNull and returns this for chaining. Calling a setter
     * again replaces the earlier value.
     */
    public Builder viewModule(ViewModule viewModule) {
      this.viewModule = Preconditions.checkNotNull(viewModule);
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
    public FitnessViewComponent build() {
      // Checked first, before any default exists, so a builder without a ViewModule fails here
      // with its other fields unchanged.
      Preconditions.checkBuilderRequirement(viewModule, ViewModule.class);
      // A new module is created only when none was set, and it is stored in the builder. A second
      // build() on the same builder reuses it, so both components then share one instance.
      if (fitnessProgressModule == null) {
        this.fitnessProgressModule = new FitnessProgressModule();
      }
      // Defaulted under the same rule as the progress module, and it likewise stays stored in the
      // builder after build() returns or fails.
      if (fitnessNavigationModule == null) {
        this.fitnessNavigationModule = new FitnessNavigationModule();
      }
      // Checked only after the defaults are assigned. Example: set only viewModule, then call
      // build(). The first check passes, both fitness modules are created and kept in the builder,
      // and then this check fails on the missing application component.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Returns the interface type, so callers see only the injection methods. The arguments
      // follow the constructor's order, which differs from the order build() checks them in.
      return new DaggerFitnessViewComponent(viewModule, fitnessProgressModule, fitnessNavigationModule, applicationComponent);
    }
  }
}
