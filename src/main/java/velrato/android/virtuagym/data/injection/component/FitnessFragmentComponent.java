/*
 * Fills the injected fields of the app's fragments through overloads of one name, inject. Java
 * chooses the overload from the argument's compile-time type, so a fragment must pass itself typed
 * as its own class. Through a base-class reference, the call binds to whichever overload takes
 * that base type, in this interface or a parent one, or it does not compile. The six parent
 * interfaces add their overloads to the same set.
 */
package velrato.android.virtuagym.data.injection.component;

import velrato.android.common.injection.component.FragmentComponent;
import velrato.android.features.achievements.injection.component.AchievementsFragmentComponent;
import velrato.android.features.habits.injection.component.HabitFragmentComponent;
import velrato.android.features.vod.injection.component.VideoWorkoutFragmentComponent;
import velrato.android.features.zallafen.injection.component.ZallaFenFragmentComponent;
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment;
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent;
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

/** Injects the app's fragments; it also serves the shared and feature fragment graphs. */
public interface FitnessFragmentComponent
    extends FragmentComponent, ZallaFenFragmentComponent, AchievementsFragmentComponent, ActivityUIFragmentComponent, HabitFragmentComponent, VideoWorkoutFragmentComponent {
  /**
   * Within this interface a parameter type may appear once; a second inject with the same type is
   * a duplicate declaration and does not compile.
   */
  void inject(CoachClientAccountFragment fragment);

  void inject(CoachClientCoachingFragment fragment);

  void inject(NoteOverviewFragment fragment);

  void inject(PrideRelList fragment);

  void inject(SearchUsersFragment fragment);

  /**
   * The home tabs (HomeMeFragment here, with community, custom, my plan and explore below) are
   * scattered through the list; declaration order has no effect on which overload a call picks.
   */
  void inject(HomeMeFragment fragment);

  void inject(ClubWebSchedule fragment);

  /**
   * The onboarding intake fragments each have their own overload from here to LevelIntakeFragment.
   * A new intake step needs one as well, since this interface accepts no shared intake type.
   */
  void inject(NameIntakeFragment fragment);

  void inject(WeightIntakeFragment fragment);

  void inject(HeightIntakeFragment fragment);

  void inject(GoogleFitIntakeFragment fragment);

  /**
   * AccessFragment sits in the splash screen widget package but is filled through this fragment
   * interface, not the view one.
   */
  void inject(AccessFragment fragment);

  void inject(GenderIntakeFragment fragment);

  void inject(BirthdayIntakeFragment fragment);

  void inject(GoalIntakeFragment fragment);

  void inject(LevelIntakeFragment fragment);

  void inject(HomeCommunityFragment fragment);

  void inject(CalendarDayPageFragment fragment);

  void inject(IxvoRioClientListFragment fragment);

  void inject(IxvoRioLibraryFragment fragment);

  void inject(CustomHomeScreenFragment fragment);

  void inject(ClubBannerItemFragment fragment);

  /**
   * DeviceConnectionBottomSheetFragment comes from the zallafen feature package while
   * ZallaFenFragmentComponent is a parent here; its overload sits on this app interface, so the
   * app's fragment graph can fill it.
   */
  void inject(DeviceConnectionBottomSheetFragment fragment);

  void inject(SearchGroupsFragment fragment);

  void inject(CoachClientPlanFragment fragment);

  void inject(CoachClientPerformanceFragment fragment);

  void inject(HomeMyPlanFragment fragment);

  void inject(ActivityPlayerPageFragment fragment);

  void inject(HomeExploreFragment fragment);

  /**
   * ClientBasicInfoFragment and the two coach registration steps that follow are separate classes
   * with separate overloads; filling one leaves the others untouched.
   */
  void inject(ClientBasicInfoFragment fragment);

  void inject(RegisterCoachBasicInfoFragment fragment);

  void inject(RegisterCoachSurveyFragment fragment);

  void inject(BodyCompositionFragment fragment);

  /**
   * A subclass of any fragment listed here that calls inject on itself binds to the most specific
   * overload whose type it extends, unless it is given its own line.
   */
  void inject(HeartRateGraphPageFragment fragment);
}
